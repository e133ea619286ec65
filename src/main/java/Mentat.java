/*
 * Runs a command loop that keeps string entries in an Archive and talks to the user through an
 * InteractionFrame. main builds both objects and calls mainline, which reads one line at a time
 * from the frame's blocking getLine and dispatches on an exact, case-sensitive match. Most
 * commands then ask for their arguments through getLineLoop, which repeats a prompt until it gets
 * a non-empty line. Adding, removing and renaming set touched, a successful save or load clears
 * it, and loadArchive asks for confirmation while it is set. Script lines arrive through the same
 * getLine calls, so a script can answer these prompts too.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

/**
 * command interpreter and controller class
 */

public class Mentat
{
	
	boolean interactionMode;
	
	 /**
	  * Marks unsaved changes: set after add, remove or rename, cleared after a successful save or
	  * load.
	  */
	 boolean touched;
	
	InteractionFrame mentatFrame;
	Archive archie;
	
	FileInputStream fis;
	FileOutputStream fos;
	
	/**
	 * Shown by "?", "Commands?" and help.
	 */
	public final static String LIST_COMMANDS = "?, about, "+
	                                           "addEntry, addEntryFromFile, "+
	                                           "removeEntry, lookupEntry, "+
	                                           "listEntries, changeName, "+
	                                           "saveArchive, loadArchive, Quit";
	
	//Accessors
	
	public Archive getArchie()
	{
		return archie;
	}
	
	public boolean getInteractionMode()
	{
		return interactionMode;
	}
	
	//Mutators
	
	public void setArchie(Archive newArchie)
	{
		archie = newArchie;
	}
	
	public void setInteractionMode(boolean mode)
	{
		interactionMode = mode;
	}
	
	//Class Methods
	
	public void mainline()
	{
		String selector;
		
		// Loops until the Quit command ends the process; each pass handles one command line.
		while( 1 == 1)
		{
			selector = mentatFrame.getLine();
			// Comparisons are exact, so "Help" or " help" fall through to the not-recognized
			// message.
			if (selector.compareTo("") == 0)
			{
				mentatFrame.printEndLine("Enter a command, Moron!");
			} else if(selector.compareTo("help") == 0)
			{
				mentatFrame.printLine("Mentat Thufir Howat, "+
				                      "at your service.");
				mentatFrame.print("Available commands: ");
				mentatFrame.printEndLine(LIST_COMMANDS);
			} else if ((selector.compareTo("Commands?") == 0)|| 
			          (selector.compareTo("?") == 0)) 
			{
			  mentatFrame.printEndLine(LIST_COMMANDS);
			} else if(selector.compareTo("about") == 0)
			{
			  about();
			} else if (selector.compareTo("addEntry") == 0) 
			{
			  addEntry();
			} else if(selector.compareTo("addEntryFromFile") == 0) 
			{
			  addEntryFromFile();
			} else if (selector.compareTo("removeEntry") == 0) 
			{
				removeEntry();
			} else if (selector.compareTo("lookupEntry") == 0) 
			{
				lookupEntry();
			} else if (selector.compareTo("listEntries") == 0) 
			{
				listEntries();
			} else if (selector.compareTo("changeName") == 0) 
			{
				changeName();
			} else if (selector.compareTo("saveArchive") == 0) 
			{
				saveArchive();
			} else if (selector.compareTo("loadArchive") == 0) 
			{
			  loadArchive();
			} else if(selector.compareTo("Quit") == 0) 
			{
				mentatFrame.printLine("Exiting Shell... "+
				                      "Quiessence.");
				System.exit(0);
			} else 
			{
				mentatFrame.printEndLine("The command \""+selector+
										   "\" was not recognized!");
			}
		}
	}
	
	public void about()
	{
		mentatFrame.printLine("Mentat for MacHack 2001");
		mentatFrame.printLine("written by Jordan Pike,"+
		                      " 2000-2001");
		mentatFrame.printLine("presented at MacHack 2001 on MacOS X");
		mentatFrame.printLine("     This small application was "+
		                      "developed during experimentations with "+
	                          "the Java programming language and its "+
	                          "Java Foundation Classes, including Swing.  "+
	                          "This is for all those mental notes that "+
	                          "always seem to get lost in the cobwebs "+
	                          "behind all the deprecated APIs.  This "+
	                          "app is dedicated to my friends from "+
	                          "days of old when magick filled the aire, "+
	                          "and to those who have ever felt the "+
	                          "age-smoothed edges of a polyhedron as "+
	                          "it decided the fate of some hapless "+
	                          "character.");
	  mentatFrame.printEndLine("You never saw this fnord.");
	}
	
	public void addEntry()
	{
		String keyString = new String("");
		String valueString = new String("");
		
		mentatFrame.printLine("Adding an Entry:");
		// Repeats until a non-empty key is given.
		keyString = getLineLoop("Enter the desired key (i.e. keyword)...",
		                        "That is an invalid key!");
		valueString = getLineLoop("Enter the desired value associated with this key...",
		                          "That value is rather silly, don't you think?");
		// A key that already exists gets its value replaced.
		archie.addEntry(keyString,valueString);
		mentatFrame.printEndLine("Entry Added.");
	    touched = true;
	}
	
	public void addEntryFromFile()
	{
	  String filename = new String("");
	  String key = new String("");
	  
	  mentatFrame.printLine("Adding and Entry from file:");
	  key = getLineLoop("Enter the desired key (i.e. keyword)...",
		                        "That is an invalid key!");
	  filename = getLineLoop("Enter the filename of the value for the entry.",
	                         "That is an invalid filename!");
	  try
	  {
		  // A relative filename is resolved against the working directory.
		  FileReader in = new FileReader(filename);
		  BufferedReader bf = new BufferedReader(in);
		  // Only the first line of the file becomes the value. An empty file has none, and the
		  // table takes no null, so it is reported as an error.
		  String value = bf.readLine();
		  bf.close();
		  if(value == null)
		  {
			  throw new IOException(filename + " is empty.");
		  }
		  archie.addEntry(key, value);
		  mentatFrame.printEndLine("Entry Added.");
		  touched = true;
	  }
	  catch(IOException ioe)
	  {
		   // Covers a missing or unreadable file and the empty-file case; the archive and touched
		   // stay unchanged.
		   mentatFrame.printEndLine("Error: "+ioe.toString());
	  }
	}
	
	public void removeEntry()
	{
		 String key = new String("");
		 mentatFrame.printLine("Removing an Entry:");
		 key = getLineLoop("Enter the key of the entry to be deleted:",
	                          "Can't destroy nothing, silly!");
	     // Removing a key that is not present changes nothing, but the message is still printed
	     // and touched is still set.
	     archie.removeEntry(key);
	     mentatFrame.printEndLine("Entry removed.");
	     touched = true;
	}
	
	public void lookupEntry()
	{
		String key = new String("");
		mentatFrame.printLine("Lookup an Entry:");
		key = getLineLoop("Enter the key of the entry to be looked up:",
	                          "That is not a valid entry fnord.");
	    // For a missing key this prints the archive's not-found text when its text response is on.
	    mentatFrame.printEndLine(archie.lookupValue(key));
	}
	
	public void listEntries()
	{
	    // Keys come in the hash table's internal order, neither sorted nor in insertion order.
	    Enumeration e = archie.getArch().keys();
	    
	    while(e.hasMoreElements())
	    {
		    mentatFrame.printLine((String) e.nextElement());
	    }
	    
	    mentatFrame.printEndLine("There are "+archie.getArch().size()+
	                             " entries in the Archive.");
	}
	
	public void changeName()
	{
		String newName = new String("");
		
		newName = getLineLoop("Enter the new name of the Archive.",
	                "That's not very imaginative!");
	    
	    archie.setName(newName);
	    mentatFrame.printEndLine("The new name is "+newName+" .");
	    
	    touched = true;
	}
	
	public void saveArchive()
	{
	   try
	   {
		String filename = new String("untitled.arc");
		
		filename = getLineLoop("Enter the filename of the Archive file.",
		                       "That is not a valid filename.");
		
		// Creates or truncates the file before any data is written.
		fos = new FileOutputStream(filename);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		
		// saveArch rethrows its errors, so the success message and clearing touched happen only
		// after the write succeeds.
		archie.saveArch(oos);
		mentatFrame.printEndLine("Archive Saved.fnord");
		touched = false;
	   }
	   catch(FileNotFoundException fnfe)
	   {
		   mentatFrame.printEndLine("Error: "+fnfe.toString());
	   }
	  catch(IOException ioe)
	  {
		   mentatFrame.printEndLine("Error: "+ioe.toString());
	  }
	}
	
	private void loadBody()
	{
		try
		{
		    String filename = new String("untitled.arc");
		
		    filename = getLineLoop("Enter the filename of the Archive file.",
		                        "That is not a valid filename.");
		    fis = new FileInputStream(filename);
		    ObjectInputStream ois = new ObjectInputStream(fis);
		    // On any failure loadArch throws before the next lines run, so touched stays as it was
		    // and no success message is printed.
		    archie.loadArch(ois);
		    touched = false;
		    mentatFrame.printEndLine("Archive Loaded.");
		  }
		  catch(FileNotFoundException fnfe)
		  {
			  mentatFrame.printEndLine("Error: "+fnfe.toString());
		  }
		  catch(IOException ioe)
		  {
			  mentatFrame.printEndLine("Error: "+ioe.toString());
	      }	
	}
	
	public void loadArchive()
	{
		String answer = new String("");
		
		if(touched)
		{
			answer = getLineLoop("File not saved! Load anyways?",
			"Come Again?");
			// Only these four spellings go on; any other non-empty answer cancels the load without
			// a message.
			if((answer.compareTo("Y") == 0) ||
			   (answer.compareTo("y") == 0) ||
			   (answer.compareTo("Yes") == 0) ||
			   (answer.compareTo("yes") == 0))
		    {
			    loadBody();
	    	}
		}
		else
		{
		    loadBody();
		}
		
	}
	
	/**
	 * Prints the request with a prompt and reads lines until one is non-empty, printing the error
	 * text after each empty one.
	 */
	private String getLineLoop(String request, String error)
	{
		 String temp = new String();
		 // String assures not null.
		 
		 while(1==1)
		 {
			 mentatFrame.printEndLine(request);
	         
	         temp = mentatFrame.getLine();
	         
	         // Only the empty string is rejected; a line of spaces passes as a key, value or
	         // filename.
	         if(temp.compareTo("") != 0)
	         {
	            break;
	         } else 
	         {
		    	mentatFrame.printEndLine(error);
	         }
         }
	
	     return temp;
	}

	//Constructor
	
	public Mentat()
	{
		interactionMode = true;
		// The frame's constructor shows the window and prints the banner, so it is visible before
		// the archive exists.
		mentatFrame = new InteractionFrame();
		archie = new Archive();
	}
	
	public static void main(String[] args)
	{
	     Mentat thufir = new Mentat();
	     // Never returns: the loop ends only through System.exit.
	     thufir.mainline();
	}
}
//Mentat Class
