/*
 * Checks that Archive.loadArch, given a serialized stream whose object is an ArrayList rather than
 * a table, throws IOException to the caller and leaves the very same Hashtable instance in place.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;

public class ArchiveTest
{
	@Test
	public void loadArchRefusesOtherClassesAndKeepsTable() throws Exception
	{
		Archive archie = new Archive();
		archie.addEntry("kiwi", "green inside");
		Hashtable before = archie.getArch();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		oos.writeObject(new ArrayList());
		oos.close();

		try
		{
			archie.loadArch(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
			fail("a refused stream must reach the caller");
		}
		catch(IOException ioe)
		{
			// assertSame compares identity, so a table replaced by any other object fails here,
			// even an equal one.
			assertSame(before, archie.getArch());
		}
	}
}
