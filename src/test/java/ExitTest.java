import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs that end the program, each run in a child JVM (this class's main) that must end in
 * time with status 0. Without the job the child would never end.
 */
public class ExitTest
{
	public static void main(String[] args)
	{
		Mentat thufir = new Mentat();
		InteractionFrame frame = thufir.mentatFrame;
		SwingUtilities.invokeLater(() ->
		{
			if(args[0].compareTo("command") == 0)
			{
				frame.textEntryRegion.setText("Quit");
				frame.executeButton.doClick();
			} else if(args[0].compareTo("menu") == 0)
			{
				frame.quitMenuItem.doClick();
			} else
			{
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		thufir.mainline();
	}

	static void assertEnds(String how) throws Exception
	{
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
		                                   System.getProperty("java.class.path"), "ExitTest", how)
		                .inheritIO().start();
		try
		{
			assertTrue(how + " did not end the program", child.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, child.exitValue());
		} finally
		{
			child.destroyForcibly();
		}
	}

	@Test
	public void quitCommandEndsProgram() throws Exception
	{
		assertEnds("command");
	}

	@Test
	public void quitMenuItemEndsProgram() throws Exception
	{
		assertEnds("menu");
	}

	@Test
	public void closingWindowEndsProgram() throws Exception
	{
		assertEnds("close");
	}
}
