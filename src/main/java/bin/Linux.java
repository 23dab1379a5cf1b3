package bin;

/** 
    Prints the passed arguments and waits five seconds before exiting.
*/
public class Linux{
public static void main(String[] args){
	System.out.println("Shortcuts");
	if (args==null) System.out.println("null passed as an argument");
	for (int i=0; i<args.length; i++){
		System.out.println("ARGUMENT: "+args[i]);
	}

	// An interrupt ends the five-second wait early and is otherwise ignored.
	try {Thread.sleep(5000);} catch (InterruptedException e){}
 }
}
