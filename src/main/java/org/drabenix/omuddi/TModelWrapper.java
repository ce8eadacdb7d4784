/*
 * Turns a TModel into a display tree node labelled with its name, with an Identifiers child and a
 * Categories child made of keyed references. Detail rows follow for the id, name, descriptions,
 * overview document and counts. A missing name, language or URL shows as the <null> placeholder.
 */
package org.drabenix.omuddi;

import java.util.Iterator;

import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.IdentifierBag;
import org.uddi4j.util.KeyedReference;

public class TModelWrapper extends UDDIEntity {
	
	private TModel tModel;
	
	/** Creates a new instance of TModelWrapper */
	public TModelWrapper(TModel pTModel, String pRegName) {
		super(UDDIEntity.TMODEL,pTModel.getNameString(),pRegName);
		tModel = pTModel;
		int identifierCount = 0;
		int categoryCount = 0;
		
		// Both container nodes are added even when empty, identifiers first, so a TModelWrapper
		// always has these two children.
		UDDIEntity uddiEntIdentifiers = new UDDIEntity(UDDIEntity.IDENTIFIERS,"Identifiers",pRegName);
		IdentifierBag identifierBag = pTModel.getIdentifierBag();
		if (identifierBag != null) {
			if (identifierBag.getKeyedReferenceVector() != null) {
				KeyedReference keyedReference;
				for (Iterator it = identifierBag.getKeyedReferenceVector().iterator(); it.hasNext();) {
					keyedReference = (KeyedReference) it.next();
					// Labels follow the name (value) form, so keyName code with keyValue 42 gives
					// "code (42)".
					uddiEntIdentifiers.addChild(new KeyedReferenceWrapper(keyedReference,UDDIEntity.IDENTIFIER, keyedReference.getKeyName() + " (" + keyedReference.getKeyValue() + ")",pRegName));
					identifierCount++;
				}
			}
		}
		super.addChild(uddiEntIdentifiers);
		
		UDDIEntity uddiEntCategories = new UDDIEntity(UDDIEntity.CATEGORIES,"Categories",pRegName);
		CategoryBag categoryBag = pTModel.getCategoryBag();
		if (categoryBag != null) {
			if (categoryBag.getKeyedReferenceVector() != null) {
				KeyedReference keyedReference;
				for (Iterator it = categoryBag.getKeyedReferenceVector().iterator(); it.hasNext();) {
					keyedReference = (KeyedReference) it.next();
					uddiEntCategories.addChild(new KeyedReferenceWrapper(keyedReference,UDDIEntity.CATEGORY, keyedReference.getKeyName() + " (" + keyedReference.getKeyValue() + ")",pRegName));
					categoryCount++;
				}
			}
		}
		super.addChild(uddiEntCategories);
		
		// Placeholders used when the tModel name, its language or the overview URL is absent.
		String name = UDDIEntity.NULL_VALUE;
		String langCode = UDDIEntity.NULL_VALUE;
		String overviewURL = UDDIEntity.NULL_VALUE;
		
		//TMODEL
		if (pTModel.getName() != null) {
			if (pTModel.getName().getText() != null)
				name = pTModel.getName().getText();
			if (pTModel.getName().getLang() != null)
				langCode = pTModel.getName().getLang();
		}

		super.addDetailData("Id", pTModel.getTModelKey(),"");
		super.addDetailData("Name",name,langCode);
		super.addDescriptions(pTModel.getDescriptionVector());
		//OVERVIEW DOC
		if ( pTModel.getOverviewDoc()!= null)  {
			// Both the URL object and its string are checked, so either one being null leaves the
			// placeholder.
			if (pTModel.getOverviewDoc().getOverviewURL() != null && pTModel.getOverviewDoc().getOverviewURLString() != null)
				overviewURL = pTModel.getOverviewDoc().getOverviewURLString();
			// The overview rows appear only when an overview document exists; without one no URL
			// row is added at all.
			super.addDetailData("OverviewDoc URL", overviewURL,"");
			super.addDescriptions("OverviewDoc Description",pTModel.getOverviewDoc().getDescriptionVector());		
		}
		// A blank row and then a header separate the statistics from the entity data.
		super.addDetailData("", "","");
		super.addDetailData("Statistics", "","");
		super.addDetailData("Number of identifiers", String.valueOf(identifierCount),"");
		super.addDetailData("Number of categories", String.valueOf(categoryCount),"");
	}
	
	public TModel getTModel() {
		return tModel;
	}
}
