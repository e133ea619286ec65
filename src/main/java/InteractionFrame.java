/*
 * Provides a console-style Swing window: output is appended to a read-only, word-wrapped text
 * area, and commands are typed into a field below it. Execute, or Enter in the field, stores the
 * field text in commandString and then raises validString. getLine, called on another thread,
 * waits for that flag, returns the command and lowers the flag. A script chosen from the File menu
 * is read into scriptVector on the event thread and its enumeration published. While scriptMode is
 * on and that enumeration exists, getLine serves script lines instead, then falls back to typed
 * input once the script runs out.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.undo.UndoManager;

/**
 * Simple UI that handles system and user IO
 */

public class InteractionFrame extends JFrame
{
       //State Variables
       JScrollPane scrollingRegion;
       JTextArea textDisplayRegion;
       JTextField textEntryRegion;
       JButton executeButton;
       JPanel commandPanel;
       JRootPane root;
       JFileChooser scriptChooser;
       
       /**
        * Holds this window so the anonymous listeners, where "this" is the listener itself, can
        * pass it as the parent of the file dialog.
        */
       JFrame frame;
       
       JMenuBar menuBar;
       JMenu fileMenu;
       JMenuItem aboutBoxMenuItem;
       JMenuItem quitMenuItem;
       JMenuItem runScriptMenuItem;
       JMenu editMenu;
       JMenuItem undoMenuItem;
       JMenuItem cutMenuItem;
       JMenuItem copyMenuItem;
       JMenuItem pasteMenuItem;
       UndoManager undoManager;
       JMenu optionsMenu;
       JCheckBoxMenuItem promptCBMenuItem;
       
       /**
        * Set by the Run Script handler just before runScript reads it.
        */
       File scriptFile;
       
       //Toggles between Run-time input and script input
       
       //Both are read by Mentat's thread and set on the event thread
       
       volatile boolean scriptMode;
       /**
        * Lines of the current script, filled by runScript and emptied by getScriptLine when they
        * run out.
        */
       Vector scriptVector;
       /**
        * Stays null until runScript has read the whole file, so getLine never starts serving a
        * half-filled vector.
        */
       volatile Enumeration scriptEnumeration;
       
       Font systemFont;
       Font inputFont;
       
       /**
        * Written by the Execute handler before validString is raised, and read by getLine only
        * after it sees the flag.
        */
       String commandString;
       
       volatile boolean validString;
       
       //Does system print a prompt?
       
       String sysPrompt;
       
       boolean sysPromptSwitch;
       
       JScrollBar jsb;
       BoundedRangeModel scrollModel;
       /**
        * Largest scroll maximum seen so far; the listener scrolls only when the maximum grows past
        * it.
        */
       int oldMax;
    
       //Constants
       
       public static final String DEFAULT_SYS_PROMPT = "Sys: ";
       
       //Constructors
       
       public InteractionFrame()
       {
           //Frame Control
           super("Mentat for MacHack 2001 fnord");
           setSize(500, 500);
           addWindowListener(new BasicWindowMonitor());
           
           frame = this;
	   
	   // Two pixels on every side, shared by the entry field and the Execute button.
	   Insets objectInsets = new Insets(2,2,2,2);
           
	   // No command is pending until Execute is pressed.
	   setValidString(false);
           
           // Starts off, matching the unchecked "Use System Prompt" item below.
           setSysPromptSwitch(false);
           setSysPrompt(DEFAULT_SYS_PROMPT);
           
           //Script Loading
           
           scriptChooser = new JFileChooser();
           
           scriptVector = new Vector();
           
           //Build Menu Bar
           
           menuBar = new JMenuBar();
           
           menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
           
           //File Menu
           
           fileMenu = new JMenu("File");
           fileMenu.setMnemonic('F');
           
           aboutBoxMenuItem = new JMenuItem("About\u2026");
           fileMenu.add(aboutBoxMenuItem);
           aboutBoxMenuItem.addActionListener
            (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
                       printEndLine("\nThoth Interaction System \nWritten by Jordan Pike"
                       + " \n\u00A2 Brightfold 1999");
                   }
               }
            );
           
           runScriptMenuItem = new JMenuItem("Run Script\u2026");
           
           runScriptMenuItem.addActionListener
            (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
                       // Blocks the event thread until the dialog closes, returning which button
                       // ended it.
                       int option = scriptChooser.showOpenDialog(frame);
                       if(option == JFileChooser.APPROVE_OPTION)
                       {
                           // Raised before runScript, which reads only while scriptMode is set;
                           // getLine keeps waiting until scriptEnumeration is also set.
                           scriptMode = true;
                           scriptFile = scriptChooser.getSelectedFile();
                           runScript();
                       }
                   }
               }
            );
           fileMenu.add(runScriptMenuItem);
           
           quitMenuItem = new JMenuItem("Quit");
           fileMenu.add(quitMenuItem);
           quitMenuItem.addActionListener
            (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
                       // Ends the whole process, including any thread waiting in getLine.
                       System.exit(0);
                   }
               }
            );
           
           //Edit Menu
           
           editMenu = new JMenu("Edit");
           
           undoMenuItem = new JMenuItem("Undo");
           editMenu.add(undoMenuItem);
           // Collects the edits of the entry field, which registers it below.
           undoManager = new UndoManager();
           undoMenuItem.addActionListener
            (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
                       // Guards the call, because undo throws when there is nothing left to undo.
                       if(undoManager.canUndo())
                       {
                           undoManager.undo();
                       }
                   }
               }
            );
           
           cutMenuItem = new JMenuItem("Cut");
           editMenu.add(cutMenuItem);
           cutMenuItem.addActionListener
            (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
		                   // The editor-kit actions work on the text component that last had
		                   // focus, because the event source here is a menu item and not a text
		                   // component.
		                   new DefaultEditorKit.CutAction().actionPerformed(ae);
                   }
               }
            );
            
           copyMenuItem = new JMenuItem("Copy");
           editMenu.add(copyMenuItem);
           copyMenuItem.addActionListener
            (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
		                    new DefaultEditorKit.CopyAction().actionPerformed(ae);
                   }
               }
            );
           
           pasteMenuItem = new JMenuItem("Paste");
           editMenu.add(pasteMenuItem);
           pasteMenuItem.addActionListener
            (
               new ActionListener()
               {
                    public void actionPerformed(ActionEvent ae)
                    {
		                     new DefaultEditorKit.PasteAction().actionPerformed(ae);
                    }
               }
            );
           
           //Options Menu
           
           optionsMenu = new JMenu("Options");
           
           promptCBMenuItem = new JCheckBoxMenuItem("Use System Prompt", false);
           optionsMenu.add(promptCBMenuItem);
           promptCBMenuItem.addActionListener
            (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
                       // Copies the check mark into the flag that printLine and printEndLine read.
                       setSysPromptSwitch(promptCBMenuItem.getState());
                   }
               }
            );
           
           //Complete Menu Scheme
           
           menuBar.add(fileMenu);
           menuBar.add(editMenu);
           menuBar.add(optionsMenu);
           
           //Build Text Display Pane
            
           systemFont = new Font("Courier", Font.PLAIN, 10);
           inputFont = new Font("Monaco", Font.PLAIN, 9);
           
           textDisplayRegion = new JTextArea();
           // Read-only, so all text reaches it through append; wrapping on words makes a
           // horizontal scroll bar needless.
           textDisplayRegion.setEditable(false);
           textDisplayRegion.setLineWrap(true);
           textDisplayRegion.setWrapStyleWord(true);
           textDisplayRegion.setFont(systemFont);
	   
           scrollingRegion = new JScrollPane(textDisplayRegion);
	   
	       scrollingRegion.setHorizontalScrollBarPolicy(
		                   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
           
           //Gets vertical scroll bar for updating scroll pos.
           
           jsb = scrollingRegion.getVerticalScrollBar();
           scrollModel = jsb.getModel();
           oldMax = 0;
           
           scrollModel.addChangeListener
           (
               new ChangeListener()
               {
                   // Appending text raises the model's maximum. Setting the value to it scrolls to
                   // the bottom, and the model clamps the value to maximum minus extent. If the
                   // maximum shrinks, say from 400 to 350 after the window grows, oldMax stays 400
                   // and nothing scrolls until the maximum passes 400 again.
                   public void stateChanged(ChangeEvent ce)
                   {
                       BoundedRangeModel sourceModel = (BoundedRangeModel) ce.getSource();
                       int newMax = sourceModel.getMaximum();
                       if(newMax > oldMax)
                       {
                           scrollModel.setValue(newMax);
                           oldMax = newMax;
                       }
                   }
               }
           );
           
           //Build Command Panel (bottom of program)
           
           commandPanel = new JPanel();
           commandPanel.setLayout(new GridBagLayout());
           GridBagConstraints c = new GridBagConstraints();
           
           executeButton = new JButton("Execute");
           executeButton.addActionListener
           (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ae)
                   {
                    // The command must be read before displayText, which clears the field, and
                    // stored before validString is raised so getLine never sees the flag with a
                    // stale command. An empty field still raises the flag with "".
                    setCommandString(getCommandText());
                    displayText();
		    setValidString(true);
                   }
               }
           );
          
           textEntryRegion = new JTextField();
           textEntryRegion.setFont(inputFont);
           // Registers the field's document edits with the Undo menu item.
           textEntryRegion.getDocument().addUndoableEditListener(undoManager);
  	   // Sets the preferred width in columns; the layout then stretches the field.
  	   textEntryRegion.setColumns(66);
           textEntryRegion.addActionListener
           (
               new ActionListener()
               {
                   public void actionPerformed(ActionEvent ev)
                   {
                       // Presses the button visibly for 55 milliseconds and then fires its
                       // listeners, so Enter takes the same path as a click.
                       executeButton.doClick(55);
                   }
               }
           );
           
           //Place Text Entry Region
           
           c.gridx = 0;
           c.gridy = 0;
           c.gridheight = 1;
           c.gridwidth = 1;
	   // Weight 1.0 gives the field all extra space; the button below has weight 0 and keeps its
	   // preferred size.
	   c.weighty = 1.0;
	   c.weightx = 1.0;
           c.fill = GridBagConstraints.HORIZONTAL;
           c.anchor = GridBagConstraints.CENTER;
           c.insets = objectInsets;
           commandPanel.add(textEntryRegion, c);
           
           //Place Execute Button
           
           c.gridx = 1;
           c.gridy = 0;
           c.gridheight = 1;
           c.gridwidth = 1;
	   c.weighty = 0.0;
           c.weightx = 0.0;
           c.fill = GridBagConstraints.NONE;
           c.anchor = GridBagConstraints.CENTER;
           c.insets = objectInsets;
           commandPanel.add(executeButton, c);
          
           //Build Content Pane
           
	       setJMenuBar(menuBar);
           Container progFrameContentPane = getContentPane();
           // The command panel keeps its height at the bottom while the scroll pane fills the
           // rest.
           progFrameContentPane.add(commandPanel, BorderLayout.SOUTH);
           progFrameContentPane.add(scrollingRegion, BorderLayout.CENTER);
           
           //Pop 'em up
           
           setVisible(true);
	   
	   //Give the entry field focus
	   
           textEntryRegion.requestFocus();
           
           // Runs after the window is shown, so the banner appears in the visible area.
           initSession();
       }
       
       //Accessors
       
       public String getCommandString()
       {
         return commandString;
       }

       public void setCommandString(String s)
       {
         commandString = s;
       }
       
       public String getSysPrompt()
       {
           return sysPrompt;
       }
       
       //Mutators
      
       public void setValidString(boolean b)
       {
	 validString = b;
       }
	
       public void setSysPromptSwitch(boolean b)
       {
           sysPromptSwitch = b;
       }
       
       public void setSysPrompt(String s)
       {
           sysPrompt = s;
       }
	
       //Method to determine whether input is ready
	
       public boolean isValidString()
       {
         return validString;
       }
       
       public boolean isSysPromptSwitch()
       {
           return sysPromptSwitch;
       }
	
       //Input Methods
        
       public String getLine()
       {
         // In script mode lines come from the script, once runScript has read it, and the entry
         // field is not read.
         if(scriptMode && scriptEnumeration != null)
	        {
	          return getScriptLine();
	        }
	      
         // Waits until Execute raises validString, then lowers it so each command is returned
         // once. A script read meanwhile ends the wait and is served at once.
         while(!isValidString())
         {
             if(scriptMode && scriptEnumeration != null)
             {
                 return getScriptLine();
             }
         }
         // Reads the command before lowering the flag, so each Execute yields one returned
         // command.
         String gottenString = getCommandString();
         setValidString(false);
         return gottenString;
       }
       
       private String getScriptLine()
       {
           //If there are more elements in the vector, get Next,
           //other wise, delete vector to free memory, and switch out of
           //script mode, calling getLine() again
           
           if(scriptEnumeration.hasMoreElements())
           {
               // Lines are returned exactly as read, with no trimming, so they must match command
               // names character for character.
               return (String)scriptEnumeration.nextElement();
           }
           else
           {
               // The script is finished. Leave script mode, drop the spent enumeration and empty the
               // vector so the next script does not replay these lines, then take the next line from
               // the user.
               scriptMode = false;
               scriptEnumeration = null;
               scriptVector.removeAllElements();
               // With scriptMode now off, this waits for typed input, so the caller gets a line
               // either way.
               return getLine();
           }
       }
	
       //Output Methods
       
       public void printLine(String s)
       {
           // With the option on, the prompt text goes before the message on the same line.
           if(isSysPromptSwitch())
           {
               textDisplayRegion.append(getSysPrompt());
           }
           textDisplayRegion.append(s);
           newLine();
	        // Hands focus back to the entry field after each message so typing can go on.
	        textEntryRegion.requestFocus();
       }
       
       public void printEndLine(String s)
       {
           if(isSysPromptSwitch())
           {
               textDisplayRegion.append(getSysPrompt());
           }
           textDisplayRegion.append(s);
           newLine();
           // Unlike printLine, also writes ">" on the new line, which marks the end of a command's
           // output.
           newPrompt();
	        textEntryRegion.requestFocus();
	
        }

       public void print(String s)
       {
		      // Writes without a newline or system prompt, so the next print continues the same
		      // line.
		      textDisplayRegion.append(s);
       }

       public void endLine()
       {

           newLine();
           newPrompt();
	        textEntryRegion.requestFocus();
       }
       
       //Private Methods
       
       private String getCommandText()
       {
          // The text field returns "" for an empty document, so both branches give the same kind
          // of result and the caller never gets null.
          String s = textEntryRegion.getText();
          if(s.length() != 0)
          {
            return s;
          }
          else
          {
            return "";
          }
       }
       
       private void initSession()
       {
            textDisplayRegion.append("Thoth Interaction System \n");
            textDisplayRegion.append("Written by Jordan Pike" + " \n");
            textDisplayRegion.append("\u00A2 Brightfold 1999" + " \n");
            textDisplayRegion.append("System Ready.");
            newLine();
            newPrompt();
	    textEntryRegion.requestFocus();
       }
       
       private void displayText()
       {
           // Echoes the command into the display and clears the field; an empty field echoes
           // nothing and adds no newline.
           String fieldText = getCommandText();
           if(fieldText.length() != 0)
           {
               textDisplayRegion.append(fieldText);
               clearText();
               newLine();
           }
	   textEntryRegion.requestFocus();
       }
       
       private void clearText()
       {
           textEntryRegion.setText("");
       }
       
       private void newPrompt()
       {
           textDisplayRegion.append(">");
       }
       
       public void newLine()
       {
           textDisplayRegion.append("\n");
       }
       
       private void runScript()
       {
           //Get Vector of script
           
           if(scriptMode)  
           {
               try
               {
                   FileReader fr = new FileReader(scriptFile);
                   BufferedReader in = new BufferedReader(fr);
                   
                   String statement = new String("");
                   statement = in.readLine();
                   // Stops at end of file or at a line exactly equal to "<End>", and ignores
                   // everything after it. For "a", "b", "<End>", "c", the vector gets "a" and "b".
                   while(statement != null && statement.compareTo("<End>") != 0)
                   {
                       scriptVector.addElement(statement);
                       statement = in.readLine();
                   }
                   in.close();
                   
                   // Published only after every line is stored, which lets getLine's wait end.
                   scriptEnumeration = scriptVector.elements();
               }
               catch(IOException ioe)
               {
                   // Reports the failure in the display; the script is then abandoned.
                   printEndLine("Error: IO Error! " + ioe.toString());
                   // Nothing to serve: typed commands go on.
                   scriptMode = false;
               }
           }
       }
}
//InteractionFrame Class
