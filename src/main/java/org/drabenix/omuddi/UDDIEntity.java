/*
 * Generic node for a browsable tree of registry data: a type code, a display name, the registry it
 * came from, an ordered list of child nodes and a list of detail rows. Subclasses fill the
 * children and rows from their constructors through the protected and package-level add methods.
 * getChild, getChildCount, getIndexOfChild and getDetailData let a viewer walk the tree and show a
 * node's rows.
 */
package org.drabenix.omuddi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.uddi4j.datatype.Description;
import org.uddi4j.datatype.Name;
import org.uddi4j.util.DiscoveryURL;
import org.uddi4j.util.DiscoveryURLs;

public class UDDIEntity {
	
	/**
	 * Type codes stored with each node so callers can tell nodes apart. Plural codes such as
	 * CATEGORIES are used for container nodes whose children carry the singular code, such as
	 * CATEGORY.
	 */
	public static final int BUSINESS_ENTITY = 0;
	public static final int BUSINESS_SERVICE = 1;
	public static final int BUSINESS_SERVICES = 2;
	public static final int CONTACT = 3;
	public static final int CONTACTS = 4;
	public static final int TMODEL = 5;
	public static final int CATEGORIES = 6;
	public static final int CATEGORY = 7;
	public static final int IDENTIFIERS = 8;
	public static final int IDENTIFIER = 9;
	public static final int BINDING_TEMPLATES = 10;
	public static final int BINDING_TEMPLATE = 11;
	public static final int TMODEL_INSTANCE_INFOS = 12;
	public static final int TMODEL_INSTANCE_INFO = 13;
	public static final int ADDRESS = 14;
	public static final int ADDRESSES = 15;
	public static final int PUBLISHER_ASSERTIONS = 16;
	public static final int PUBLISHER_ASSERTION = 17;
	public static final int SHARED_RELATIONSHIPS = 18;
	public static final int SHARED_RELATIONSHIP = 19;
	
	
	private ArrayList children = new ArrayList ();
	/**
	 * Each row is an Object[3] of label, value and language, kept in the order added.
	 */
	private ArrayList detailData = new ArrayList ();
	private int type ;
	private String name;
	private String regName;
	
	public static final String NULL_VALUE = "<null>";
	
	/**
	 * Creates a new instance of UDDIEntity */
	public UDDIEntity(int pType, String pName, String pRegName) {
		
		type = pType;
		name = pName;
		regName = pRegName;
	}
	
	protected void clearChildren(){
		children.clear();
	}
	
	protected void addChild (UDDIEntity pChild) {
		children.add(pChild);
	}
	
	protected void addDetailData(String pLabel, String pValue, String pLang) {
		Object[] row = {pLabel,pValue,pLang};
		detailData.add( row);
	}
	
	
	public String getRegistryName(){
		return regName;
	}
	
	public UDDIEntity getChild (int pIndex) {
		return (UDDIEntity) children.get(pIndex);
	}

	/**
	 * Compares by identity, not equals, and returns the first matching position, or -1 when the
	 * object is not a direct child.
	 */
	public int getIndexOfChild(Object child) {
		int index = -1;
		for (int i=0;i<this.getChildCount();i++) {
			if (child == this.getChild(i)) {
				index = i;
				break;
			}
		}
		return index;
		
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	public int getType() {
		return type;
	}
	
    public String toString() {
        return name;
    }

    /**
     * Returns the live list, so changes made by a caller show up in this node.
     */
    public Collection getDetailData(){
    	return detailData;
    }
   
    /**
     * Adds one Name row per entry, with its language; a null collection adds nothing.
     */
    void addNames(Collection nameList) {
		if ( nameList != null) { 
			Name name;
			for (Iterator it = nameList.iterator();it.hasNext();) {
				name= (Name) it.next();
				addDetailData("Name",name.getText(), name.getLang());
			}
		}
    }
    
    void addDescriptions(Collection descList) {
		addDescriptions("Description",descList);
    }

    void addDescriptions(String prefix, Collection descList) {
		if (descList != null) {
			Description description;
			for (Iterator it = descList.iterator();it.hasNext();) {
				description = (Description) it.next();
				addDetailData(prefix, description.getText(),description.getLang());
			}
		}
    }
    
    /**
     * Adds two rows per discovery URL, its text and then its use type; null containers add
     * nothing.
     */
    void addDiscoveryURLs(DiscoveryURLs discoveryURLs) {
		// Discovery URLs
		if (discoveryURLs != null) {
			if (discoveryURLs.getDiscoveryURLVector() != null) {
				DiscoveryURL discoveryURL;
				for (Iterator it = discoveryURLs.getDiscoveryURLVector().iterator(); it.hasNext();) {
					discoveryURL = (DiscoveryURL) it.next();
					addDetailData("Discovery URL",discoveryURL.getText(),"");
					addDetailData("Discovery URL Use Type",discoveryURL.getUseType(),"");
				}
			}
		}    	
    }
}
