import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Defines and manipulates the Archive structure at the Heart of Mentat.
 */
public class Archive
{
         String name = new String("");
         boolean textResponse = true;
         String keyStr = new String(DEFAULT_KEY);
         String valueStr = new String(DEFAULT_VALUE);
         Hashtable arch = new Hashtable(100);
         
	 public static final String DEFAULT_KEY = "fnord";
	 public static final String DEFAULT_VALUE = "a small powerful thing.";
	 public static final String NOT_FOUND = "<Entry Not Found!>";
   
	 //Accessors
	 
	 public String getName()
	 {
		  return name;
	 }
	 
	 public boolean getTextResponse()
	 {
		  return textResponse;
	 }
	 
	 public String getKey()
	 {
		  return keyStr;
	 }
	 
	 public String getValue()
	 {
		  return valueStr;
	 }
	 
	 public Hashtable getArch()
	 {
		  return arch;
	 }
	 
         //Mutators
	 
	 public void setName(String nm)
	 {
		  name = nm;
	 }
	 
	 public void setTextResponse(boolean response)
	 {
		  textResponse = response;
	 }
	 
	 public void setKey(String newKey)
	 {
		  keyStr = newKey;
	 }
	 
	 public void setValue(String newValue)
	 {
		  valueStr = newValue;
	 }
	 
	 public void setArch(Hashtable newArch)
	 {
		  arch = newArch;
	 }
	 
        //Other Methods
	
	public boolean keyPresent(String key) 
	{
		return arch.containsKey(key);
	}
        
        public boolean errorText()
        {
        	return textResponse;
        }
  
         public String lookupValue(String key)
	 {
	      // The lookup result, null on a miss, replaces valueStr, so getValue afterwards reports
	      // the last lookup.
	      valueStr = (String) arch.get(key);
	      // On a miss, textResponse picks the NOT_FOUND marker over null for the caller.
	      if(valueStr != null)
	      {
	        return valueStr;
	      }
	      else
	        if(textResponse)
	        {
	    	        return NOT_FOUND;
	        }
                else
	        {
	    	        return null;
	        }
	 }
	 
	 public void addEntry(String key, String value)
	 {   
	     arch.put(key, value);
	 }
	
	public void removeEntry(String key)
	{
		arch.remove(key);
	}
	
	public void returnToDefaults() 
	{
		// The table is cleared in place, so a reference taken from getArch sees it empty too. The
		// name and textResponse are kept.
		keyStr = DEFAULT_KEY;
		valueStr = DEFAULT_VALUE;
		arch.clear();
	}
	
        public void saveArch(ObjectOutputStream oos) throws IOException
   	{
		try 
		{
			oos.writeObject(arch);
		} catch (IOException ioe) {
			if(textResponse)
			{
				System.out.println("Error: "
						+ ioe.toString());
			}
			// The caller must not report a failed save as saved.
			throw ioe;
		}
	}

	public void loadArch(ObjectInputStream ois) throws IOException
	{

		try 
		{
			// Only Hashtable, String and Map$Entry (whose array Hashtable checks while reading) may
			// appear in the stream. Any other class is rejected, or not found when unknown here, and
			// either way the caller gets an IOException.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.util.Hashtable;java.lang.String;java.util.Map$Entry;!*"));
			// If reading fails, arch keeps the table it had before.
			arch = (Hashtable) ois.readObject();
		} catch (IOException ioe) {
			if(textResponse)
			{
				System.out.println("Error: "
						+ ioe.toString());
			}
			// The caller must not report a failed load as loaded, here or below.
			throw ioe;
		} catch (ClassNotFoundException cnfe)
		{
			if(textResponse)
			{ 
				System.out.println("Error: "
					+ cnfe.toString());
			}
			throw new IOException(cnfe);
		}
        }
}
