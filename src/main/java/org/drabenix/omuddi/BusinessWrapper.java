package org.drabenix.omuddi;

import java.util.Collection;
import java.util.Iterator;

import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.business.Contact;
import org.uddi4j.datatype.business.Contacts;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.service.BusinessServices;
import org.uddi4j.response.RelatedBusinessInfo;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.IdentifierBag;
import org.uddi4j.util.KeyedReference;

public class BusinessWrapper extends UDDIEntity {

    private BusinessEntity businessEntity;
	private Collection relatedBusinessInfos;

    /**
     * Meant as the count of grouping nodes the constructor adds, though those (contacts, related
     * businesses, identifiers, categories and services) are five.
     */
    public final static int NUM_CHILDREN = 4;

    /**
     * Constructor which takes a BusinessEntity object to wrap, 
     * and the key of the "parent" UDDI entity this one is
     * contained in.
     */
    public BusinessWrapper(BusinessEntity businessEntity, 
				Collection relatedBusinessInfos, 
				String parentUDDIEntityKey) {

        // The default name string is used as the display name; the business key appears only as
        // the "Id" detail row.
        super(UDDIEntity.BUSINESS_ENTITY, businessEntity.getDefaultNameString(), parentUDDIEntityKey);
        this.businessEntity = businessEntity;
        // The related business infos are held as passed; a null collection just gives an empty
        // related businesses group.
        this.relatedBusinessInfos = relatedBusinessInfos;
        
        // Counts for summary data
        int numContacts, numServices, numKeyVals, numKeyRefs, numRelatedBusinesses;
        numContacts = numServices = numKeyVals = numKeyRefs = numRelatedBusinesses = 0;

        // Create temp table for contacts
        UDDIEntity contactTable = new UDDIEntity(UDDIEntity.CONTACTS, "Contacts", parentUDDIEntityKey);
        Contacts contacts = businessEntity.getContacts();
        if (contacts != null && contacts.getContactVector() != null) {
            for (Iterator ti = contacts.getContactVector().iterator(); ti.hasNext(); ) {
                Contact contact = (Contact)ti.next();
                // Need the contact wrapper to get detail info
                contactTable.addChild(new ContactWrapper(contact, parentUDDIEntityKey));
                numContacts++;
            }
        }
        // Add the contactTable
		addChild(contactTable);

        // Create temp table for related businesses
        UDDIEntity businessTable = new UDDIEntity(UDDIEntity.SHARED_RELATIONSHIPS, "PublisherAssertions", parentUDDIEntityKey);
		if (relatedBusinessInfos != null) {
			for (Iterator ti = relatedBusinessInfos.iterator(); ti.hasNext(); ) {
				RelatedBusinessInfo related = (RelatedBusinessInfo)ti.next();
				// Each element is cast to RelatedBusinessInfo; any other element type fails with
				// ClassCastException.
				businessTable.addChild(new PublisherAssertionWrapper(related, parentUDDIEntityKey));
				numRelatedBusinesses++;
			}
		}
        // Add the businessTable
		addChild(businessTable);

        // Create temp table for identifierBag
        UDDIEntity identBagTable =  new UDDIEntity(UDDIEntity.IDENTIFIERS, "Identifiers", parentUDDIEntityKey);
        IdentifierBag identBag = businessEntity.getIdentifierBag();
        if (identBag != null && identBag.getKeyedReferenceVector() != null) {
            for (Iterator ti = identBag.getKeyedReferenceVector().iterator(); ti.hasNext(); ) {
                KeyedReference keyedRef = (KeyedReference)ti.next();
                // Identifier entries are labelled "name (value)"; a null name or
                // value prints as "null" in the label.
                identBagTable.addChild(new KeyedReferenceWrapper(keyedRef, UDDIEntity.IDENTIFIER, 
                                        keyedRef.getKeyName() + " (" + keyedRef.getKeyValue() + ")", parentUDDIEntityKey));
                numKeyRefs++;
            }
        }
        // Add the identBagTable
        addChild(identBagTable);

        // Create temp table for categoryBag
        UDDIEntity categoryBagTable =  new UDDIEntity(UDDIEntity.CATEGORIES, "Categories", parentUDDIEntityKey);
        CategoryBag catBag = businessEntity.getCategoryBag();
        if (catBag != null && catBag.getKeyedReferenceVector() != null) {
            for (Iterator ti = catBag.getKeyedReferenceVector().iterator(); ti.hasNext(); ) {
                KeyedReference keyedRef = (KeyedReference)ti.next();
                // Category entries have the same "name (value)" label as identifiers.
                categoryBagTable.addChild(new KeyedReferenceWrapper(keyedRef, UDDIEntity.CATEGORY, 
                                        keyedRef.getKeyName() + " (" + keyedRef.getKeyValue() + ")", parentUDDIEntityKey));            
                numKeyVals++;
            }
        }
        // Add the categoryBag
        addChild(categoryBagTable);

        // Create temp table for services
        UDDIEntity serviceTable = new UDDIEntity(UDDIEntity.BUSINESS_SERVICES, "Services", parentUDDIEntityKey);
        BusinessServices services = businessEntity.getBusinessServices();
        if (services != null && services.getBusinessServiceVector() != null) {
            for (Iterator ti = services.getBusinessServiceVector().iterator(); ti.hasNext(); ) {
                BusinessService service = (BusinessService)ti.next();
                // Need the service wrapper to get detail info
                serviceTable.addChild(new ServiceWrapper(service, parentUDDIEntityKey));
                numServices++;
            }
        }
        // Add the serviceTable
		addChild(serviceTable);

        // Fill in detail table
        this.addDetailData("Id", businessEntity.getBusinessKey(), "");
        this.addNames(businessEntity.getNameVector());
		this.addDescriptions(businessEntity.getDescriptionVector());
        this.addDiscoveryURLs(businessEntity.getDiscoveryURLs());
        // Unlike the other wrappers, a null authorized name is passed straight through with no
        // "<null>" substitute.
        this.addDetailData("Authorized Name", businessEntity.getAuthorizedName(), "");
        // An empty row separates the detail fields from the statistics block.
        this.addDetailData("", "", "");
        this.addDetailData("Statistics", "", "");
        this.addDetailData("Number of contacts", String.valueOf(numContacts), "");
        this.addDetailData("Number of related businesses", String.valueOf(numRelatedBusinesses), "");
        this.addDetailData("Number of identifiers", String.valueOf(numKeyRefs), "");
        this.addDetailData("Number of categories", String.valueOf(numKeyVals), "");
        this.addDetailData("Number of services", String.valueOf(numServices), "");
    }

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }
}
