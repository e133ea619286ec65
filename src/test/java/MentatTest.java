/*
 * These tests share one running Mentat, so the archive's entries, its name and the prompt checkbox
 * carry over from test to test, and JUnit does not fix the order of tests. Each test therefore
 * adds its own keys and checks answers with contains or endsWith rather than expecting an empty
 * archive. Input goes through the same widgets a user clicks. The after helper finds where an
 * answer ends by polling the growing output text. type and runScript build on after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the real Mentat and its InteractionFrame as a user does: lines put into the entry field
 * and Execute pressed, menu items chosen, with mainline on its own thread. The waiting mainline
 * keeps a core busy, so one Mentat serves the whole class.
 */
public class MentatTest
{
	/**
	 * These are set once in start and read by every test and helper.
	 */
	static Mentat thufir;
	static InteractionFrame frame;

	@BeforeClass
	public static void start()
	{
		thufir = new Mentat();
		frame = thufir.mentatFrame;
		// The thread is a daemon so that a mainline still waiting for input does not keep the JVM
		// alive after the tests finish.
		Thread mainline = new Thread(thufir::mainline);
		mainline.setDaemon(true);
		mainline.start();
	}

	static String output()
	{
		return frame.textDisplayRegion.getText();
	}

	/**
	 * Runs the action on the event thread and returns what the output area gains from it: once it
	 * has grown and rests on a ">" prompt, or has not changed for a second.
	 */
	static String after(Runnable action) throws Exception
	{
		// This records the output length before the action, so that substring(mark) yields only
		// the new text. It relies on the display only ever being appended to.
		int mark = output().length();
		SwingUtilities.invokeAndWait(action);
		String last = "";
		int still = 0;
		// Polling stops after at most 100 reads 100 ms apart (ten seconds), or after ten unchanged
		// reads in a row (about one second).
		for(int i = 0; i < 100 && still < 10; i++)
		{
			Thread.sleep(100);
			String now = output().substring(mark);
			still = now.equals(last) ? still + 1 : 0;
			// Two equal reads in a row are needed before a trailing ">" counts. For example, if
			// "Entry Added.\n>" appears in the first read and again in the second, still becomes 1
			// and the loop breaks. At that point last already equals now.
			if(still > 0 && now.endsWith(">"))
			{
				break;
			}
			last = now;
		}
		return last;
	}

	/** Types each line into the entry field and presses Execute; returns all the answers. */
	static String type(String... lines) throws Exception
	{
		String answers = "";
		for(String line : lines)
		{
			// Each line waits in after until its answer settles, so the next line is only typed
			// once the previous prompt has appeared.
			answers += after(() ->
			{
				frame.textEntryRegion.setText(line);
				frame.executeButton.doClick();
			});
		}
		return answers;
	}

	/** Chooses File > Run Script… and approves the given file in its chooser. */
	static String runScript(File script) throws Exception
	{
		// invokeLater keeps the test thread free while the click opens the chooser. The loop then
		// waits up to ten seconds for the chooser to show.
		SwingUtilities.invokeLater(() -> frame.runScriptMenuItem.doClick());
		for(int i = 0; i < 100 && !frame.scriptChooser.isShowing(); i++)
		{
			Thread.sleep(100);
		}
		// Approving the file is the action whose output is collected, which means collecting the
		// script's whole run.
		return after(() ->
		{
			frame.scriptChooser.setSelectedFile(script);
			frame.scriptChooser.approveSelection();
		});
	}

	static File temp(String text) throws Exception
	{
		File file = File.createTempFile("mentat", ".txt");
		// The file is removed when the test JVM exits.
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void startShowsTitleBannerAndPrompt()
	{
		assertEquals("Mentat for MacHack 2001 fnord", frame.getTitle());
		assertTrue(output().startsWith("Thoth Interaction System \nWritten by Jordan Pike \n"
		                               + "\u00A2 Brightfold 1999 \nSystem Ready.\n>"));
	}

	@Test
	public void helpListsAndAbout() throws Exception
	{
		assertTrue(type("help").contains("Mentat Thufir Howat, at your service.\n"
		                                 + "Available commands: " + Mentat.LIST_COMMANDS + "\n>"));
		assertTrue(type("?").endsWith("\n" + Mentat.LIST_COMMANDS + "\n>"));
		assertTrue(type("Commands?").endsWith("\n" + Mentat.LIST_COMMANDS + "\n>"));
		String about = type("about");
		assertTrue(about.contains("Mentat for MacHack 2001\n"));
		assertTrue(about.endsWith("You never saw this fnord.\n>"));
	}

	@Test
	public void emptyAndUnknownInput() throws Exception
	{
		// assertEquals can be exact here because after returns only the text this one line
		// produced.
		assertEquals("Enter a command, Moron!\n>", type(""));
		assertTrue(type("x").endsWith("The command \"x\" was not recognized!\n>"));
	}

	@Test
	public void addEntryRefusesEmptyKeyAndReplacesValue() throws Exception
	{
		// The empty key is refused and the key prompt repeats, so the next type call's "pear"
		// answers that pending prompt.
		String asked = type("addEntry", "");
		assertTrue(asked.endsWith("That is an invalid key!\n>"
		                          + "Enter the desired key (i.e. keyword)...\n>"));
		assertTrue(type("pear", "green").endsWith("Entry Added.\n>"));
		// Adding under an existing key replaces its value, which the lookup then shows as
		// "yellow".
		type("addEntry", "pear", "yellow");
		assertTrue(type("lookupEntry", "pear").endsWith("\nyellow\n>"));
	}

	@Test
	public void addEntryFromFileTakesFirstLine() throws Exception
	{
		File value = temp("green inside\nsecond line\n");
		assertTrue(type("addEntryFromFile", "kiwi", value.getPath()).endsWith("Entry Added.\n>"));
		assertTrue(type("lookupEntry", "kiwi").endsWith("\ngreen inside\n>"));
		// An empty file has no first line: an error, and typed commands still answer.
		assertTrue(type("addEntryFromFile", "void", temp("").getPath()).contains(" is empty.\n>"));
		// This shows the error left the command loop still reading typed lines.
		assertTrue(type("?").endsWith("\n" + Mentat.LIST_COMMANDS + "\n>"));
	}

	@Test
	public void lookupAndRemoveEntry() throws Exception
	{
		type("addEntry", "fig", "sweet");
		assertTrue(type("lookupEntry", "fig").endsWith("\nsweet\n>"));
		assertTrue(type("removeEntry", "fig").endsWith("Entry removed.\n>"));
		assertTrue(type("lookupEntry", "fig").endsWith("\n" + Archive.NOT_FOUND + "\n>"));
	}

	@Test
	public void listEntriesShowsKeysAndCount() throws Exception
	{
		type("addEntry", "listed", "here");
		String list = type("listEntries");
		assertTrue(list.contains("\nlisted\n"));
		// The count is compared with the live table size, because other tests add entries to the
		// shared archive.
		assertTrue(list.endsWith("There are " + thufir.getArchie().getArch().size()
		                         + " entries in the Archive.\n>"));
	}

	@Test
	public void changeNameRenamesArchive() throws Exception
	{
		assertTrue(type("changeName", "Notes").endsWith("The new name is Notes .\n>"));
		assertEquals("Notes", thufir.getArchie().getName());
	}

	@Test
	public void saveThenLoadBringsBackSavedEntries() throws Exception
	{
		File file = File.createTempFile("mentat", ".arc");
		file.deleteOnExit();
		type("addEntry", "apple", "a red fruit");
		assertTrue(type("saveArchive", file.getPath()).endsWith("Archive Saved.fnord\n>"));
		assertTrue(file.length() > 0);
		// The new Hashtable is a snapshot taken right after saving, so the edits below cannot
		// change it.
		Hashtable saved = new Hashtable(thufir.getArchie().getArch());

		// Five lines form two commands: remove apple, then add plum as "purple". This makes the
		// archive differ from the saved file.
		type("removeEntry", "apple", "addEntry", "plum", "purple");
		// "yes" answers the unsaved-changes question, and the path then answers the filename
		// prompt.
		assertTrue(type("loadArchive", "yes", file.getPath()).endsWith("Archive Loaded.\n>"));
		// Hashtable equality compares contents: apple is back and plum is gone.
		assertEquals(saved, thufir.getArchie().getArch());
	}

	@Test
	public void loadArchiveAnsweredOtherwiseKeepsChanges() throws Exception
	{
		type("addEntry", "plum", "purple");
		Hashtable before = new Hashtable(thufir.getArchie().getArch());
		assertTrue(type("loadArchive").endsWith("File not saved! Load anyways?\n>"));
		// Answering "no" must not lead on to the filename prompt.
		assertFalse(type("no").contains("Enter the filename"));
		assertEquals(before, thufir.getArchie().getArch());
	}

	@Test
	public void aboutMenuItem() throws Exception
	{
		assertTrue(after(() -> frame.aboutBoxMenuItem.doClick()).endsWith(
		        "\nThoth Interaction System \nWritten by Jordan Pike \n\u00A2 Brightfold 1999\n>"));
	}

	@Test
	public void systemPromptFollowsCheckbox() throws Exception
	{
		// The first click turns on the "Sys: " prefix. The second click turns it off again so that
		// later tests see plain answers.
		SwingUtilities.invokeAndWait(() -> frame.promptCBMenuItem.doClick());
		assertTrue(type("?").endsWith("\nSys: " + Mentat.LIST_COMMANDS + "\n>"));
		SwingUtilities.invokeAndWait(() -> frame.promptCBMenuItem.doClick());
		assertFalse(type("?").contains("Sys: "));
	}

	@Test
	public void scriptRunsAtOnceAndStopsAtEnd() throws Exception
	{
		// The <End> line must stop the script, so the "about" after it should never run.
		File script = temp("addEntry\nkiwi\ngreen inside\nlistEntries\n<End>\nabout\n");
		String ran = runScript(script);
		assertTrue(ran.contains("Entry Added.\n>kiwi\n"));
		assertTrue(ran.endsWith(" entries in the Archive.\n>"));
		// "about" prints "fnord", so its absence shows that nothing after <End> ran.
		assertFalse(ran.contains("fnord"));
		// The spent script leaves typed commands to the user.
		assertTrue(type("?").endsWith("\n" + Mentat.LIST_COMMANDS + "\n>"));
	}

	@Test
	public void unreadableScriptLeavesTypedCommandsWorking() throws Exception
	{
		// The missing file is approved in the chooser like any other file.
		runScript(new File("no such script.txt"));
		assertTrue(type("about").endsWith("You never saw this fnord.\n>"));
	}

	@Test
	public void cutCopyPasteOnEntryField() throws Exception
	{
		JTextField field = frame.textEntryRegion;
		SwingUtilities.invokeAndWait(() ->
		{
			field.requestFocusInWindow();
			field.setText("hello world");
			field.selectAll();
		});
		// requestFocusInWindow only asks for focus, which arrives later, so the loop waits up to
		// five seconds for it.
		for(int i = 0; i < 50 && !field.isFocusOwner(); i++)
		{
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> frame.cutMenuItem.doClick());
		// Cutting the full selection empties the field, and pasting puts the clipboard text back.
		assertEquals("", field.getText());
		SwingUtilities.invokeAndWait(() -> frame.pasteMenuItem.doClick());
		assertEquals("hello world", field.getText());
		SwingUtilities.invokeAndWait(() ->
		{
			// This copies "hello", moves the caret to the end and pastes, giving "hello
			// worldhello".
			field.select(0, 5);
			frame.copyMenuItem.doClick();
			field.setCaretPosition(field.getText().length());
			frame.pasteMenuItem.doClick();
		});
		assertEquals("hello worldhello", field.getText());
	}

	@Test
	public void undoTakesBackLastEdit() throws Exception
	{
		JTextField field = frame.textEntryRegion;
		SwingUtilities.invokeAndWait(() ->
		{
			field.setText("abc");
			field.setCaretPosition(3);
			// Inserting "d" at the caret makes "abcd", and undo should remove only that insertion.
			field.replaceSelection("d");
			frame.undoMenuItem.doClick();
		});
		assertEquals("abc", field.getText());
	}
}
