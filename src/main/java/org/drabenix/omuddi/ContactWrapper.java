/*
 * Wraps a uddi4j Contact as a CONTACT node labelled by the person's name. The constructor adds an
 * "Addresses" grouping child with one AddressWrapper per address. It then adds detail rows: Name,
 * UseType, descriptions, one row per email and per phone, and an address count under Statistics.
 */
package org.drabenix.omuddi;

import java.util.Collection;
import java.util.Iterator;

import org.uddi4j.datatype.business.Address;
import org.uddi4j.datatype.business.Contact;
import org.uddi4j.datatype.business.Email;
import org.uddi4j.datatype.business.Phone;

public class ContactWrapper extends UDDIEntity {

    private Contact contact;

    /**
     * Constructor which takes a Contact object to wrap, and the key of 
     * the "parent" UDDI entity this one is contained in.
     */
    public ContactWrapper(Contact contact, String parentUDDIEntityKey) {
        super(UDDIEntity.CONTACT, contact.getPersonNameString(), parentUDDIEntityKey);
        this.contact = contact;

        // Add the addresses
        int numAddresses = 0;
        // Added as a child even when the contact has no addresses; each AddressWrapper gets the
        // same parent key as this contact.
        UDDIEntity addressTable = new UDDIEntity(UDDIEntity.ADDRESSES, "Addresses", parentUDDIEntityKey);
        Collection addresses = contact.getAddressVector();
        if (addresses != null) {
            for (Iterator a = addresses.iterator(); a.hasNext(); ) {
                Address address = (Address)a.next();
                // Need to wrap the address for details
                addressTable.addChild(new AddressWrapper(address, parentUDDIEntityKey));
                numAddresses++;
            }
        }
        // Add the addressTable
        addChild(addressTable);

        // Fill in detail table
        String useType = "<null>";
        if (contact.getUseType() != null) {
            useType = contact.getUseType();
        }

        // The Name row uses the person name as returned, unlike UseType, which is replaced by
        // "<null>" when missing.
        addDetailData("Name", contact.getPersonNameString(), "");
        addDetailData("UseType", useType, "");
        addDescriptions(contact.getDescriptionVector());

        if (contact.getEmailVector() != null) {
            for (Iterator ti = contact.getEmailVector().iterator(); ti.hasNext(); ) {
                Email anEmail = (Email)ti.next();
                String emailText = "";
                // A missing text gives an empty row even if a use type is set; otherwise text "T"
                // with use type "U" shows as "T (U)".
                if (anEmail.getText() == null) {
                    emailText = "";
                } else {
                    emailText = anEmail.getText();
                    if (anEmail.getUseType() != null) {
                        emailText += " (" + anEmail.getUseType() + ")";
                    }
                }
                addDetailData("Email", emailText, "");
            }
        }

        if (contact.getPhoneVector() != null) {
            for (Iterator ti = contact.getPhoneVector().iterator(); ti.hasNext(); ) {
                Phone aPhone = (Phone)ti.next();
                String phoneText = "";
                // Same formatting as emails: an empty row when the text is null, else the text
                // plus any use type in parentheses.
                if (aPhone.getText() == null) {
                    phoneText = "";
                } else {
                    phoneText = aPhone.getText();
                    if (aPhone.getUseType() != null) {
                        phoneText += " (" + aPhone.getUseType() + ")";
                    }
                }
                addDetailData("Phone", phoneText, "");
            }
        }

        addDetailData("", "", "");
        addDetailData("Statistics", "", "");
        // Counts only the addresses from the loop above; emails and phones are not counted.
        addDetailData("Number of addresses", String.valueOf(numAddresses), "");
    }

    public Contact getContact() {
        return contact;
    }
}
