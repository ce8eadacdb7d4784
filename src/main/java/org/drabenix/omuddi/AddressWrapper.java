/*
 * Wraps a uddi4j Address as an ADDRESS node for the entity tree, labelling it and building its
 * detail rows in the constructor; getAddress returns the wrapped object. Detail rows always come
 * in a fixed order: UseType, TModelKey, one row per address line, then Sort Code, with any missing
 * field shown as "<null>".
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.business.Address;
import org.uddi4j.datatype.business.AddressLine;

public class AddressWrapper extends UDDIEntity {

    private Address address;

    /**
     * Constructor which takes an Address object to wrap, 
     * and the key of the "parent" UDDI entity this one is
     * contained in.
     */
    public AddressWrapper(Address address, String parentUDDIEntityKey) {

        // The label is the use type if it is non-empty, else the tModel key if that is non-empty,
        // else "Address"; an empty use type falls through here but still shows as an empty UseType
        // row below.
        super(UDDIEntity.ADDRESS, address.getUseType() != null && address.getUseType().length() > 0 ? address.getUseType() :
                (address.getTModelKey() != null && address.getTModelKey().length() > 0 ? address.getTModelKey() :
                    "Address"), 
            parentUDDIEntityKey);
        this.address = address;

        // Fill in detail table
        String useType = "<null>", tModelKey = "<null>", sortCode = "<null>";
        if (address.getUseType() != null) {
            useType = address.getUseType();
        }
        if (address.getTModelKey() != null) {
            tModelKey = address.getTModelKey();
        }
        if (address.getSortCode() != null) {
            sortCode = address.getSortCode();
        }
        
        // Do the fixed fields first
        addDetailData("UseType", useType,  "");
        addDetailData("TModelKey", tModelKey, "");
        
        // Then the AddressLines
        if (address.getAddressLineVector() != null) {
            for (Iterator al = address.getAddressLineVector().iterator(); al.hasNext(); ) {
                AddressLine addressLine = (AddressLine)al.next();
                String addressLineName = null;
                String addressLineValue = null;
                
                // One of these will make sense
                if (addressLine.getKeyName() != null) {
                    addressLineName = addressLine.getKeyName();
                } else {
                    addressLineName = "<null>";
                }
                if (addressLine.getKeyValue() != null) {
                    addressLineValue = addressLine.getKeyValue();
                } else {
                    addressLineValue = "<null>";
                }
                // Non-null text replaces the key name as the row name, so a line with text and no
                // key value yields a row of that text against "<null>".
                if (addressLine.getText() != null) {
                    addressLineName = addressLine.getText();
                }
                        
                addDetailData(addressLineName, addressLineValue, "");
            }
        }
        
        // Read along with the other fixed fields but added last, after the address lines.
        addDetailData("Sort Code", sortCode, "");
    }

    public Address getAddress() {
        return address;
    }
}
