/*
 * Collects search criteria in plain collections and converts each one, when read, to the uddi4j
 * type a find call takes. Each getter builds a fresh Vector from its collection and returns null
 * when nothing was added, so an unset criterion can be left out of the request. A set id marks the
 * filter as a lookup by key, through isIdQuery.
 */
package org.drabenix.omuddi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.uddi4j.datatype.Name;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.DiscoveryURL;
import org.uddi4j.util.DiscoveryURLs;
import org.uddi4j.util.IdentifierBag;
import org.uddi4j.util.KeyedReference;
import org.uddi4j.util.TModelBag;

/**
 * Wrapper for search criteria.
 */
public class QueryFilter
{
    private String id;
    private String businessKey;

    /**
     * ArrayLists keep criteria in the order they were added, and repeated adds keep duplicates.
     */
    private Collection names = new ArrayList();
    private Collection discoveryURLs = new ArrayList();

    private Collection identifiers = new ArrayList();
    private Collection categories = new ArrayList();

    private Collection tModels = new ArrayList();

    private Collection findQualifiers = new ArrayList();
    
    // whether a census should be taken during find_business queries
    private boolean gatherExtendedDetails = true;
    
    public QueryFilter () {}

    public boolean getGatherExtendedDetails()
    {
      return gatherExtendedDetails;
    }
    
    public void setGatherExtendedDetails(boolean set)
    {
      gatherExtendedDetails = set;
    }
    
    public void addName(String name, String xmlLang)
    {
	// The language may be null, as uddiSearch passes for values of one character or less.
	names.add(new Name(name, xmlLang));
    }
    
    public Vector getNames()
    {
	if (names.size() == 0)
	    return null;
	return new Vector(names);
    }
    
    public void addDiscoveryURL(String url, String useType)
    {
	discoveryURLs.add(new DiscoveryURL(url, useType));
    }   
    
    public DiscoveryURLs getDiscoveryURLs () 
    {
	if (discoveryURLs.size() == 0)
	    return null;
	return new DiscoveryURLs(new Vector(discoveryURLs));
    }
    
    public void addIdentifier(String tModelKey, String value)
    {
	// uddi4j's KeyedReference takes keyName, keyValue and tModelKey in that order, so an
	// identifier carries no key name and the tModelKey goes last.
	identifiers.add(new KeyedReference(null, value, tModelKey));
    }

    public IdentifierBag getIdentifiers()
    {
	if (identifiers.size() == 0)
	    return null;
	IdentifierBag bag = new IdentifierBag();
	bag.setKeyedReferenceVector (new Vector(identifiers));
	return bag;
    }

    public void addCategory(String tModelKey, String name, String value)
    {
	// Same argument order: a category keeps its name, value and tModelKey, any of which uddiSearch
	// may pass as null.
	categories.add(new KeyedReference(name, value, tModelKey));
    }

    
    public CategoryBag getCategories()
    {
	if (categories.size() == 0)
	    return null;
	CategoryBag bag = new CategoryBag();
	bag.setKeyedReferenceVector (new Vector(categories));
	return bag;
    }
    

    public void addTModel(String key)
    {
	// tModel keys are stored as plain strings and wrapped in a TModelBag only when read.
	tModels.add(key);
    }
   
    public TModelBag getTModelKeys()
    {
	if (tModels.size() == 0)
	    return null;
	return new TModelBag(new Vector(tModels));
    }
    

    public void setBusinessKey (String key)
    {
	this.businessKey = key;
    }

    public String getBusinessKey ()
    {
	return businessKey;
    }

    public void setId(String key)
	{
	    this.id = key;
	}

    

    public String getId()
    {
	return id;
    }

    public boolean isIdQuery()
    {
	// True for any non-null id, including "".
	return (id != null);
    }
	
    public String toString()
	{
	    StringBuffer buffer = new StringBuffer();
	    
	    // Names go through getNames, so no names prints null, while the other collections print in
	    // list form, [] when empty.
	    buffer.append("Id = \"" + getId() + "\", " +
			  "Names = " + getNames() + ", " +
			  "discovery URLs = " + discoveryURLs + ", " +
			  "identifiers = " + identifiers + ", " +
			  "categories = " + categories + ", " +
			  "findQualifiers = " + findQualifiers + ", " +
			  "tModels = " + tModels);
	    
	    return buffer.toString();
	}
}
