package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.response.RelatedBusinessInfo;
import org.uddi4j.response.SharedRelationships;
import org.uddi4j.util.KeyedReference;

/**
 * This is a wrapper for a UDDI query response vector of
 * RelatedBusinessInfo. This class wraps a <em>single</em> RelatedBusinessInfo
 * - a UDDI query response will return a vector of them, and for each
 * RelatedBusinessInfo returned a PublisherAssertionWrapper must be created.
 * <p>
 * This does not wrap a PublisherAssertion but a RelatedBusinessInfo.
 */
public class PublisherAssertionWrapper extends UDDIEntity
{
    private RelatedBusinessInfo relBusInfo;    // the wrapped RelatedBusinessInfo
    
    /**
     * Creates a new PublisherAssertionWrapper for the 
     * specified RelatedBusinessInfo. Adds a KeyedReferenceWrapper for each
     * of the SharedRelationships children of this RelatedBusinessInfo.
     * Also populates a vector of detail data children (table elements)
     * representing the top-level data contained in this RelatedBusinessInfo.
     *
     * @param ri RelatedBusinessInfo to whom this wrapper appertains.
     * @param registryName the name of the registry this business came from
     */
    public PublisherAssertionWrapper(RelatedBusinessInfo ri, String registryName)
	{
    	super(UDDIEntity.PUBLISHER_ASSERTION, ri.getNameString(), registryName);
    	
    	relBusInfo = ri;	// save reference to wrapped RelatedBusinessInfo
    	
    	// Counts the keyed references added under sharedRelRoot. The count is reported in the
    	// statistics rows.
    	int numSharedRelationships = 0;   // a count of SharedRelationships items
    	
    	// add a root-level KeyedReferenceWrapper for each SharedRelationships item
	String sharedRelDesc = "Shared Relationships";
	UDDIEntity sharedRelRoot = 
		new UDDIEntity(UDDIEntity.SHARED_RELATIONSHIPS, sharedRelDesc, registryName);
	SharedRelationships shareRels = ri.getSharedRelationships();
	// Both the relationships and their vector may be null. In that case the root is still added,
	// with no children and a count of 0.
	if (shareRels != null && shareRels.getKeyedReferenceVector() != null)
	    {
		Iterator i = shareRels.getKeyedReferenceVector().iterator();
		while (i.hasNext())
		    {
			KeyedReference kr = (KeyedReference)(i.next());
			KeyedReferenceWrapper krWrap = 
			    new KeyedReferenceWrapper(kr, UDDIEntity.SHARED_RELATIONSHIP,
						      kr.getKeyName() + " (" + kr.getKeyValue() + ")",
						      registryName);
			sharedRelRoot.addChild(krWrap);
			numSharedRelationships++;
		    }
	    }
    	addChild(sharedRelRoot);	// add KeyedReferences root wrapper
    	
    	// set detail data:
    	// Name ...
    	// Business Key ...
    	// Description ...
    	//
    	// Statistics
    	// Number of shared relationships ...
	
    	String name = "<null>", xmlLang = "<null>", desc = "<null>";
    	// Name and language fall back to "<null>" when the name, its text or its language is
    	// absent.
    	if (ri.getName() != null)
	    {
		if (ri.getName().getText() != null)
		    name = ri.getName().getText();
		if (ri.getName().getLang() != null)
		    xmlLang = ri.getName().getLang();
	    }	
    	addDetailData("Name", name, xmlLang);
    	
    	addDetailData("Business Key", ri.getBusinessKey(), "");
    	
    	if (ri.getDescriptionString() != null)
    	    desc = ri.getDescriptionString();
    	addDetailData("Description", desc, "");
    	// Blank row separating the entity details from the statistics section.
    	addDetailData("", "", "");
    	
    	addDetailData("Statistics", "", "");
    	
    	addDetailData("Number of shared relationships", String.valueOf(numSharedRelationships), "");
	}
    
    /**
     * Returns the RelatedBusinessInfo which this object wraps.
     *
     * @return the RelatedBusinessInfo to which this wrapper appertains.
     */
    public RelatedBusinessInfo getRelatedBusinessInfo()
	{
    	return relBusInfo;
	}
}
