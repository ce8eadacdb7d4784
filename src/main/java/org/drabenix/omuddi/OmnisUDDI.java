/*
 * Runs a registry search for a host caller and flattens the result tree into one tagged string. A
 * caller first sets the registry with setRegistry, which stores it in static state that
 * getRegistry reads back. It then calls uddiSearch with a query type, a field label and up to
 * three values, where the literal "empty" stands for no value. uddiSearch checks the values, fills
 * a QueryFilter and hands it to RegistryActionController. It then walks the business results down
 * through contacts, services, bindings and tModels, nesting tags as in
 * <BUSINESS>Registry=r;Id=k;<SERVICE>...<BINDING>...<TMODEL>...</TMODEL></BINDING></SERVICE></BUSINESS>,
 * and returns "" on any cancel or failure.
 */
package org.drabenix.omuddi;

import java.util.Collection;
import java.util.Iterator;

/**
 * UDDI plug-in for Omnis. Allows searching of UDDI registries through a
 * programmatic interface.
 *
 */
public class OmnisUDDI
{
  public static final boolean DEBUG = true;
  /**
   * Query types are passed unchanged to RegistryActionController.performQuery as queryType;
   * uddiSearch itself never branches on them.
   */
  public static final int FIND_BUSINESS = 1;
  public static final int FIND_SERVICE = 2;
  public static final int FIND_TMODEL = 4;

  /**
   * Field labels that uddiSearch compares with equals against findItem; a caller must pass these
   * exact strings, and any other label adds no criterion to the filter.
   */
  public static final String all = "None (retrieve all instances)";
  public static final String name = "Name";
  public static final String tModel = "tModel";
  public static final String discoveryURL = "Discovery URL";
  public static final String identifier = "Identifier";
  public static final String category = "Category";
  public static final String businessKey = "Business Key";
  public static final String serviceKey = "Service Key";
  public static final String tModelKey = "tModel Key";
 
  /**
   * Opening and closing tags that frame each entity in the string built by processResults; the
   * entries between them are written as Key=value; pairs.
   */
  public static final String BUSINESS_KEY = "<BUSINESS>";
  public static final String SERVICE_KEY = "<SERVICE>";
  public static final String CONTACT_KEY = "<CONTACT>";
  public static final String BINDING_KEY = "<BINDING>";
  public static final String TMODEL_KEY = "<TMODEL>";
  public static final String BUSINESS_KEY_END = "</BUSINESS>";
  public static final String SERVICE_KEY_END = "</SERVICE>";
  public static final String CONTACT_KEY_END = "</CONTACT>";
  public static final String BINDING_KEY_END = "</BINDING>";
  public static final String TMODEL_KEY_END = "</TMODEL>";
  
  /**
   * Static, so the studio path and the current registry are shared by every OmnisUDDI instance in
   * the process.
   */
  private static String studioPath = null;
  
  public static CPPWorkingMessage workingMessage = null;
  
  private static RegistryConfig currentRegistry = null;
  
  //For Debugging...
  public static ThreadConsole tConsole = null;
  /**
   * Every log call in this class is guarded by smThreadLogging, so tConsole is touched only when
   * that flag is true.
   */
  public static boolean smGotSystemProperties = false;
  public static boolean smOpenConsole = false;
  public static boolean smThreadLogging = false;
  public static boolean smClassLoaderLogging = false;

  public static void main(String[] args)
  {
	  // Manual run: sets a registry whose user name and password are passed as "empty", then
	  // searches businesses by name.
	  OmnisUDDI currentDesigner = new OmnisUDDI();
	  // The system property omuddi.inquiryURL points the run at another registry.
	  currentDesigner.setRegistry("Microsoft",System.getProperty("omuddi.inquiryURL","http://uddi.microsoft.com/inquire"),"https://uddi.sap.com/UDDI/api/publish/","empty","empty");
	  currentDesigner.uddiSearch(FIND_BUSINESS,"Name","Google","empty","empty");
  }
  
  public OmnisUDDI()
  {
	  setThreadConsole();
	  if (smThreadLogging)tConsole.println("OmnisUDDI Loaded");
  }
  
  private synchronized void setThreadConsole() 
  {
		// The flag makes console setup happen only once per process, at the first construction;
		// turning a logging flag on after that does not create a console.
		if(smGotSystemProperties == false) 
		{
			smGotSystemProperties = true;
			if (smThreadLogging || smClassLoaderLogging || smOpenConsole)tConsole = new ThreadConsole();
		}
	  }
  
  /**
   * Runs a registry query and returns the results as a tagged string.
   *
   * @param queryType the kind of entities to find
   * @param findItem the field to search on
   * @param searchString1 first search value
   * @param searchString2 second search value, "empty" for none
   * @param searchString3 third search value, "empty" for none
   */
  public String uddiSearch(int queryType, String findItem,
		  					String searchString1, String searchString2,
		  					String searchString3)
   {
	  if (smThreadLogging)tConsole.println("Working Message Set up");
	  // A true result from setMessage means the user cancelled; each of the three progress steps
	  // checks it, clears the message and returns "".
	  boolean cancelled = CPPWorkingMessage.setMessage("Initialising Search...");
	  if (cancelled)
	  {
		  CPPWorkingMessage.clearMessage();
		  return "";
	  }
	  if (smThreadLogging)tConsole.println("Message Sent. Escape = " + cancelled);
	  
	  try
	{	  
		  
	    // A null searchString2 or searchString3 throws here, and the catch below turns that into
	    // "".
	    if (searchString2.equals("empty"))searchString2 = "";
	    if (searchString3.equals("empty"))searchString3 = "";
	    if (smThreadLogging)tConsole.println("uddiSearch...");
	    if (smThreadLogging)tConsole.println ("  queryType = " + queryType);
	    if (smThreadLogging)tConsole.println ("  findItem = " + findItem);
	    if (smThreadLogging)tConsole.println ("  searchString1 = " + searchString1);
	    if (smThreadLogging)tConsole.println ("  searchString2 = " + searchString2);
	    if (smThreadLogging)tConsole.println ("  searchString3 = " + searchString3);
	   
	    // Starts true, so the Identifier and Category branches only ever set it to false, and a
	    // label that matches no branch passes the check.
	    boolean valuesSupplied = true;
	    String err_message = null;
	    if (findItem != null) 
	    {
	      if (findItem.equals(name) || findItem.equals(discoveryURL) || findItem.equals(serviceKey))
	      {
		if (searchString1 != null && searchString1.length() > 0) {
		  valuesSupplied = true;
		}
		else {
		  valuesSupplied = false;
		  err_message = findItem + " must be supplied";
		}
	      }
	      else if (findItem.equals(tModelKey) || findItem.equals(businessKey) 
		  || findItem.equals(tModel))
	      {
		if (searchString1 != null && searchString1.length() > 0) {
		  valuesSupplied = true;
		}
		else {
		  valuesSupplied = false;
		  err_message = findItem + " must be supplied";
		}
	      }
	      else if (findItem.equals(identifier)) 
	      {
		// Identifier needs searchString1 as the tModelKey and searchString2 as the value.
		if (searchString1 == null || searchString1.length() == 0
		    || searchString2 == null || searchString2.length() == 0) {
		  valuesSupplied = false;
		  err_message = "Both the tModelKey and the value must be supplied";
		}
	      }
	      else if (findItem.equals(category)) 
	      {
		if (searchString2 == null || searchString2.length() == 0 
		    || searchString3 == null || searchString3.length() == 0) 
		{
		  valuesSupplied = false;
		  err_message = "Both the tModelKey and the value must be supplied";
		}
	      }
	    }
	    
	    // A failed check rejects the search with "", but for Category: the registry matches a
	    // category on its tModelKey and value, so its name may be left blank.
	    if (valuesSupplied == false)
	    {
	      if (smThreadLogging)tConsole.println (err_message);
	      if (!findItem.equals(category))
	      {
		CPPWorkingMessage.clearMessage();
		return "";
	      }
	    }
	   
	    QueryFilter qf = new QueryFilter();
	 
	    // Exactly one criterion is added per label. The three key labels set the filter id, and
	    // Discovery URL passes searchString2 as the use type unchanged. Name, Identifier and
	    // Category pass a value only when it is longer than one character, so "en" (length 2) goes
	    // through as the name's language, while "" (from "empty") or "x" becomes null. A null
	    // findItem throws here and the catch returns "".
	    if (findItem.equals(all)) 
	    {
	      // A lone "%" name pattern is used when all instances are wanted.
	      qf.addName("%", null);
	    }
	    else if (findItem.equals(name)) qf.addName(searchString1, searchString2.length()>1?searchString2:null);
		else if (findItem.equals(discoveryURL))qf.addDiscoveryURL(searchString1, searchString2);
		else if (findItem.equals(businessKey)||findItem.equals(serviceKey)||findItem.equals(tModelKey))qf.setId(searchString1);
		else if (findItem.equals(tModel))qf.addTModel(searchString1);
		else if (findItem.equals(identifier))qf.addIdentifier(searchString1, searchString2.length()>1?searchString2:null);
		else if (findItem.equals(category))
	    qf.addCategory(searchString1.length()>1?searchString1:null,searchString2.length()>1?searchString2:null,
	    searchString3.length()>1?searchString3:null);	
	    
		  // Second cancel point, checked before the remote query is sent.
		  if (CPPWorkingMessage.setMessage("Performing Query..."))
		  {
			  CPPWorkingMessage.clearMessage();
			  return "";
		  }

	    // performQuery reports failure by returning false; in that case the results are never
	    // read.
	    if(!RegistryActionController.performQuery(qf, queryType)){
	      CPPWorkingMessage.clearMessage();
	      return "";
	    }
	  }
	  catch (Exception e)
	  {
		  if (smThreadLogging)tConsole.println("Exception" + e.getMessage() );
		  CPPWorkingMessage.clearMessage();
		  return "";
	  }
	  
	  // Results are fetched by a separate static call after the query succeeds. This is outside
	  // the try, so an exception from here on, such as a ClassCastException in the tree walk, is
	  // not turned into "".
	  Collection results = RegistryActionController.getResults();
	  if (smThreadLogging)tConsole.println("Results = " + results.size());
	  
	  if (CPPWorkingMessage.setMessage("Processing Results..."))
	  {
		  CPPWorkingMessage.clearMessage();
		  return "";
	  }

	  String returnString = processResults(results);
	  if (smThreadLogging)tConsole.println(returnString);
	  if (smThreadLogging)tConsole.println("...uddiSearch");
	  CPPWorkingMessage.clearMessage();
	  return returnString;
   }
  
    public void setRegistry(String name, String inquiryURL,String publishURL,String username,String pwd)
    {
      // "empty" marks a blank user name or password, as it does for the search values in
      // uddiSearch.
      if (username.equals("empty"))username = "";
      if (pwd.equals("empty"))pwd = "";
      
      if (smThreadLogging)tConsole.println("setRegistry...");
      if (smThreadLogging)tConsole.println ("  name = " + name);
      if (smThreadLogging)tConsole.println ("  inquiryURL = " + inquiryURL);
      if (smThreadLogging)tConsole.println ("  publishURL = " + publishURL);
      if (smThreadLogging)tConsole.println ("  username = " + username);
      if (smThreadLogging)tConsole.println ("  pwd = " + (pwd.length() > 0 ? "****" : ""));
      // Replaces the static registry that getRegistry returns for every instance.
      currentRegistry = new RegistryConfig(name,inquiryURL,publishURL,username,pwd);
      if (smThreadLogging)tConsole.println("...setRegistry");
    }
    
    public void setStudioPath(String path)
    {
    	if (smThreadLogging)tConsole.println("Path set as " + path);
        studioPath = path;
    }
    
    public static String getStudioPath()
    {
    	if (smThreadLogging)tConsole.println("Return path " + studioPath);
    	return studioPath;
    }
    
    public void test(String a)
    {
    	if (smThreadLogging)tConsole.println("test");
    	if (smThreadLogging)tConsole.println ("  name = " + a);
    }
    
    public static RegistryConfig getRegistry()
    {
      if (smThreadLogging)tConsole.println("getRegistry");
      return currentRegistry;
    }
    
    /**
	 * Builds the tagged result string from the business results of a query.
	 */
    private String processResults(Collection results)
	{
		// Only BusinessWrapper results add output; other entries are skipped, and an empty
		// collection gives "".
		StringBuffer buffer = new StringBuffer();
        
        Iterator i = results.iterator();
        for(;i.hasNext();)
        {
          Object o = i.next();
          if(o instanceof BusinessWrapper)
          {
            buffer.append(processBusinessResults((BusinessWrapper)o));
          }
        }	
		return buffer.toString();
	}
    
    private StringBuffer processBusinessResults(BusinessWrapper bw)
    {
    	// Registry= comes first, then the Id, Name and Description detail entries in the order
    	// getDetailData yields them; each entry is an Object[] with the key at index 0 and the
    	// value at index 1.
    	StringBuffer buffer = new StringBuffer(BUSINESS_KEY);
    	
    	buffer.append("Registry=" + bw.getRegistryName() + ";");
		
		//Now go through the details of BusinessWrapper
		Iterator j = bw.getDetailData().iterator();
		for(;j.hasNext();)
		{
			Object details[] = (Object[])j.next();
			if(details[0]=="Id")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
			if(details[0]=="Name")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
			if(details[0]=="Description")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
		}
		//Go through children of BusinessWrapper
		for(int b=0; b<bw.getChildCount(); b++)
		{
			// A business's children are containers; only the contacts and services containers are
			// read. Their children are cast to ContactWrapper or ServiceWrapper, so a child of
			// another class throws ClassCastException.
			UDDIEntity e = bw.getChild(b);
			// container of contacts
			if(e.getType() == UDDIEntity.CONTACTS)
			{
				for(int p=0; p<e.getChildCount(); p++)
				{
					ContactWrapper cw = (ContactWrapper)e.getChild(p);
					buffer.append(processContact(cw));
				}
			}
			
			// container of services
			if(e.getType() == UDDIEntity.BUSINESS_SERVICES)
			{
				for(int p=0; p<e.getChildCount(); p++)
				{
					ServiceWrapper sw = (ServiceWrapper)e.getChild(p);
					buffer.append(processService(sw));
				}
			}
		}
		buffer.append(BUSINESS_KEY_END);
		return buffer;
    }
    
    private StringBuffer processContact(ContactWrapper cw)
    {
    	// Writes only the Name, UseType, Email and Phone entries inside the <CONTACT> tags.
    	StringBuffer buffer = new StringBuffer(CONTACT_KEY);
    	Iterator k = cw.getDetailData().iterator();
		for(;k.hasNext();)
		{
			Object details[] = (Object[])k.next();
			if(details[0]=="Name")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
			if(details[0]=="UseType")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
			if(details[0]=="Email")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
			if(details[0]=="Phone")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
		}
		buffer.append(CONTACT_KEY_END);
		return buffer;
    }
    
    private StringBuffer processService(ServiceWrapper sw)
    {
    	StringBuffer buffer = new StringBuffer(SERVICE_KEY);
    	Iterator k = sw.getDetailData().iterator();
		for(;k.hasNext();)
		{
			Object details[] = (Object[])k.next();
			if(details[0]=="Id")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
			if(details[0]=="Name")
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
			if(details[0]=="Description")  
			{
				buffer.append(details[0]+ "="+details[1] +";");
			}
		}
		
		//Go through children of ServiceWrapper
		for(int p=0; p<sw.getChildCount(); p++)
		{
			// Binding templates are nested inside <SERVICE>, after the service's own entries and
			// before its closing tag.
			UDDIEntity e = sw.getChild(p);
			// container of binding templates
			if(e.getType() == UDDIEntity.BINDING_TEMPLATES)
			{
				for(int u=0; u<e.getChildCount(); u++)
				{
					BindingTemplateWrapper btw = (BindingTemplateWrapper)e.getChild(u);
					buffer.append(processBindingTemplate(btw));
				}
			}
		}
		
		buffer.append(SERVICE_KEY_END);
		return buffer;
    }
    
    private StringBuffer processBindingTemplate(BindingTemplateWrapper btw)
    {
    	StringBuffer buffer = new StringBuffer(BINDING_KEY);
    	Iterator p = btw.getDetailData().iterator();
    	for(;p.hasNext();)
    	{
    		Object details[] = (Object[])p.next();
    		if(details[0]=="Id")
    		{
    			buffer.append(details[0]+ "="+details[1] +";");
    		}
    		if(details[0]=="Description")
    		{
    			buffer.append(details[0]+ "="+details[1] +";");
    		}
    		if(details[0]=="AccessPoint")  
    		{
    			buffer.append(details[0]+ "="+details[1] +";");
    		}
    	}
    	
		//Go through children of BindingTemplateWrapper
		for(int r=0; r<btw.getChildCount(); r++)
		{
			UDDIEntity e = btw.getChild(r);
			// container of tModel instance details
			if(e.getType() == UDDIEntity.TMODEL_INSTANCE_INFOS)
			{
				for(int s=0; s<e.getChildCount(); s++)
				{
					TModelInstanceDetailsWrapper tmdw = (TModelInstanceDetailsWrapper)e.getChild(s);
					for(int b=0; b < tmdw.getChildCount(); b++)
					{
						TModelWrapper tmw = (TModelWrapper)tmdw.getChild(b);
						buffer.append(processTModel(tmw));
					}
				}
			}
		}
    	buffer.append(BINDING_KEY_END);
    	return buffer;
    }
    
    private StringBuffer processTModel(TModelWrapper tmw)
    {
    	// Innermost level: writes the Id, Name, Description and OverviewDoc URL entries and has no
    	// children to walk.
    	StringBuffer buffer = new StringBuffer(TMODEL_KEY);
    	Iterator l = tmw.getDetailData().iterator();
    	for(;l.hasNext();)
    	{
    		Object details[] = (Object[])l.next();
    		if(details[0]=="Id")
    		{
    			buffer.append(details[0]+ "="+details[1] +";");
    		}
    		if(details[0]=="Name")
    		{
    			buffer.append(details[0]+ "="+details[1] +";");
    		}
    		if(details[0]=="Description")
    		{
    			buffer.append(details[0]+ "="+details[1] +";");
    		}
    		if(details[0]=="OverviewDoc URL")
    		{
    			buffer.append(details[0]+ "="+details[1] +";");
    		}
    	}
    	buffer.append(TMODEL_KEY_END);
    	return buffer;
    }

}
