/*
 * Turns a BusinessService into a display tree node labelled with its default name. The node holds
 * a BindingTemplates child and a Categories child, then detail rows for keys, names, descriptions
 * and counts.
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.BindingTemplates;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.KeyedReference;

public class ServiceWrapper extends UDDIEntity {
	
	private BusinessService businessService; 
	public ServiceWrapper(BusinessService pBusinessService, String pRegName) {
		
		super(UDDIEntity.BUSINESS_SERVICE,pBusinessService.getDefaultNameString(),pRegName);
		businessService = pBusinessService;
		int bindingTemplateCount = 0;
		int categoryCount = 0;
		
		// The container node is added even when the service has no binding templates, so the node
		// always has exactly these two children in this order.
		UDDIEntity uddiEntBs = new UDDIEntity(UDDIEntity.BINDING_TEMPLATES,"BindingTemplates",pRegName);
		BindingTemplates bindingTemplates = pBusinessService.getBindingTemplates();
		if (bindingTemplates != null) {
			if (bindingTemplates.getBindingTemplateVector() != null) {
				BindingTemplate bindTemplate;
				for (Iterator it = bindingTemplates.getBindingTemplateVector().iterator(); it.hasNext();) {
					bindTemplate = (BindingTemplate) it.next();
					uddiEntBs.addChild(new BindingTemplateWrapper(bindTemplate,pRegName));
					bindingTemplateCount++;
				}
			}
		}
		super.addChild(uddiEntBs);

		UDDIEntity uddiEntCategories = new UDDIEntity(UDDIEntity.CATEGORIES,"Categories",pRegName);
		CategoryBag categoryBag = pBusinessService.getCategoryBag();
		if (categoryBag != null) {
			if (categoryBag.getKeyedReferenceVector() != null) {
				KeyedReference keyedReference;
				for (Iterator it = categoryBag.getKeyedReferenceVector().iterator(); it.hasNext();) {
					keyedReference = (KeyedReference) it.next();
					// Each category is labelled with its name, then its value in parentheses:
					// keyName region and keyValue 7 give "region (7)", and a null part prints as
					// null.
					uddiEntCategories.addChild(new KeyedReferenceWrapper(keyedReference,UDDIEntity.CATEGORY,keyedReference.getKeyName() + " (" + keyedReference.getKeyValue() + ")",pRegName));
					categoryCount++;
				}
			}
		}
		super.addChild(uddiEntCategories);

		super.addDetailData("Id", pBusinessService.getServiceKey(),"");
		super.addDetailData("BusinessEntity Id", pBusinessService.getBusinessKey(),"");

		super.addNames(pBusinessService.getNameVector());
		super.addDescriptions(pBusinessService.getDescriptionVector());

		// An empty row separates the entity data from the statistics header and the two counts
		// gathered in the loops above.
		super.addDetailData("", "","");
		super.addDetailData("Statistics", "","");
		super.addDetailData("Number of binding templates", String.valueOf(bindingTemplateCount),"");
		super.addDetailData("Number of categories", String.valueOf(categoryCount),"");
	}
	
	public BusinessService getBusinessService () {
		return businessService;
	}
}
