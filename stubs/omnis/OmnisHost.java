/*
 * Stand-in for the host application's part: loads the working-message callbacks (the stand-in
 * built from working_message.c), creates OmnisUDDI, chooses the registry and prints what a search
 * returns.
 *
 *   java -cp "target/classes:target/lib/*" stubs/omnis/OmnisHost.java URL QUERYTYPE FINDITEM S1 S2 S3
 */
package omnis;

import java.io.File;

import org.drabenix.omuddi.OmnisUDDI;

public class OmnisHost {
	public static void main(String[] args) {
		System.load(new File("target/libomnishost.so").getAbsolutePath());
		OmnisUDDI uddi = new OmnisUDDI();
		uddi.setRegistry("Local", args[0], args[0], "empty", "empty");
		System.out.println(uddi.uddiSearch(Integer.parseInt(args[1]), args[2], args[3], args[4], args[5]));
	}
}
