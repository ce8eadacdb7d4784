package org.drabenix.omuddi;

import org.uddi4j.util.KeyedReference;

public class KeyedReferenceWrapper extends UDDIEntity {

    private KeyedReference keyRef;

    /**
     * Constructor which takes a KeyedReference object to wrap, 
     * the type of UDDI Entity (text or val), and the key of the 
     * "parent" UDDI entity this one is contained in.
     */
    public KeyedReferenceWrapper(KeyedReference keyRef, int uddiEntityType,  String dataDesc, String parentUDDIEntityKey) {

        // The entity type comes from the caller, e.g. CATEGORY or IDENTIFIER in BusinessWrapper.
        super(uddiEntityType, dataDesc, parentUDDIEntityKey);
        this.keyRef = keyRef;

        // Fill in detail table
        String kRefName = "<null>", kRefVal = "<null>", tModKey = "<null>";

        if (keyRef.getKeyName() != null) {
            kRefName = keyRef.getKeyName();
        }

        if (keyRef.getKeyValue() != null) {
            kRefVal = keyRef.getKeyValue();
        }

        if (keyRef.getTModelKey() != null) {
            tModKey = keyRef.getTModelKey();
        }

        // The rows always run in the order tModelKey, Name, Value, with "<null>" in place of any
        // absent field.
        addDetailData("tModelKey", tModKey, "");
        addDetailData("Name", kRefName, "");
        addDetailData("Value", kRefVal, "");
    }

    public KeyedReference getKeyedReference() {
        return keyRef;
    }
}
