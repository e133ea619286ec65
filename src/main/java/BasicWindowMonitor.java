import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of the InteractionFrame: closing the window ends the program.
 */

public class BasicWindowMonitor extends WindowAdapter
{
	public void windowClosing(WindowEvent we)
	{
		// Mentat's thread never leaves mainline, so nothing else would end the program.
		System.exit(0);
	}
}
//BasicWindowMonitor Class
