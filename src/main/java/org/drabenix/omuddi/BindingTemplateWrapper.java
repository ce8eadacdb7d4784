/*
 * Wraps a uddi4j BindingTemplate as a BINDING_TEMPLATE node labelled by its binding key. The
 * constructor first builds a grouping child holding one TModelInstanceDetailsWrapper per tModel
 * instance info. It then fills detail rows with the key, descriptions, access point text and URL
 * type, the hosting redirector's key and a count of instance infos.
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceInfo;

public class BindingTemplateWrapper extends UDDIEntity {

    private BindingTemplate bindingTemplate;

    /**
     * Constructor which takes a BindingTemplate object to wrap, 
     * and the key of the "parent" UDDI entity this one is
     * contained in.
     */
    public BindingTemplateWrapper(BindingTemplate bindingTemplate, String parentUDDIEntityKey) {

        super(UDDIEntity.BINDING_TEMPLATE, bindingTemplate.getBindingKey(), parentUDDIEntityKey);
        this.bindingTemplate = bindingTemplate;

        // Create a temp table for TModelInstDetails 
        UDDIEntity instDetailsTable = new UDDIEntity(UDDIEntity.TMODEL_INSTANCE_INFOS, 
                                                "TModelInstanceDetails", 
                                                parentUDDIEntityKey);
        int instCount = 0;
        TModelInstanceDetails instDetails = bindingTemplate.getTModelInstanceDetails();
        if (instDetails != null && instDetails.getTModelInstanceInfoVector() != null) {
            for (Iterator ti = instDetails.getTModelInstanceInfoVector().iterator(); ti.hasNext(); ) {
                TModelInstanceInfo instInfo = (TModelInstanceInfo)ti.next();
                // Each child gets the same parent key passed to this wrapper, not this binding's
                // own key.
                instDetailsTable.addChild(new TModelInstanceDetailsWrapper(instInfo, parentUDDIEntityKey));
                instCount++;
            }
        }

        // Add the tModelInstDetails
        addChild(instDetailsTable);

        // Fill in detail table
        String keyText, aPointText, aPointType, hRedirect;
        // Each field defaults to "<null>" and keeps that value when the access point, the hosting
        // redirector or the value inside them is null.
        keyText = aPointText = aPointType = hRedirect = "<null>";

        if (bindingTemplate.getBindingKey() != null) {
            keyText = bindingTemplate.getBindingKey();
        }

        if (bindingTemplate.getAccessPoint() != null) {
            if (bindingTemplate.getAccessPoint().getText() != null) {
                aPointText = bindingTemplate.getAccessPoint().getText();
            }

            if (bindingTemplate.getAccessPoint().getURLType() != null) {
                aPointType = bindingTemplate.getAccessPoint().getURLType();
            }
        }

        if (bindingTemplate.getHostingRedirector() != null) {
            if (bindingTemplate.getHostingRedirector().getBindingKey() != null) {
                hRedirect = bindingTemplate.getHostingRedirector().getBindingKey();
            }
        }

        addDetailData("Id", keyText, "");
        addDescriptions(bindingTemplate.getDescriptionVector());
        addDetailData("AccessPoint", aPointText, "");
        addDetailData("URL Type", aPointType, "");
        addDetailData("HostingRedirector", hRedirect, "");
        // A blank row separates the entity fields from the statistics section.
        addDetailData("", "", "");
        addDetailData("Statistics", "", "");
        // instCount matches the children added above; with no instance details it reads "0".
        addDetailData("Number of ModelInstanceInfo", String.valueOf(instCount), "");
    }

    public BindingTemplate getBindingTemplate() {
        return bindingTemplate;
    }
}
