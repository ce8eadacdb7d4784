/*
 * Builds a tree node for a tModel instance of a binding, labelled with its tModel key. It looks up
 * the full tModel in the current registry and attaches it as a TModelWrapper child. It then adds
 * description rows and, when instance details exist, their descriptions, overview URL and
 * parameters.
 */
package org.drabenix.omuddi;

import java.util.Iterator;
import java.util.Vector;

import org.uddi4j.datatype.binding.TModelInstanceInfo;
import org.uddi4j.datatype.tmodel.TModel;

public class TModelInstanceDetailsWrapper extends UDDIEntity {
	
	private TModelInstanceInfo tModelInstance;
	
	/** Creates a new instance of TModelInstanceDetailsWrapper */
	public TModelInstanceDetailsWrapper(TModelInstanceInfo pTModelInstanceInfo, String pRegName) {
		super(UDDIEntity.TMODEL_INSTANCE_INFO,pTModelInstanceInfo.getTModelKey(),pRegName);
		tModelInstance = pTModelInstanceInfo;

		// Defaults to an empty string for the Key row and for the lookup, while the node label
		// above uses the raw key.
		String key = "";
		
		if (pTModelInstanceInfo.getTModelKey() != null)
			key = pTModelInstanceInfo.getTModelKey();

		super.addDetailData("Key", key,"");	

		// Any failure, including an empty detail result that makes next() throw, is printed and
		// the child is left out; the rest of the node is still built.
		try {
			Vector keys=new Vector();
			keys.add(key);
			Iterator it = new UDDIWrapper(OmnisUDDI.getRegistry()).getTModelDetail(keys).iterator();
			TModel tModel=(TModel)it.next();
			super.addChild(new TModelWrapper(tModel,pRegName));
		} catch (Exception e) {
			System.err.println(e);
		}
		
		super.addDescriptions(pTModelInstanceInfo.getDescriptionVector());
				
		if (pTModelInstanceInfo.getInstanceDetails() != null) {
		
			super.addDescriptions("Instance Description",pTModelInstanceInfo.getInstanceDetails().getDescriptionVector());
			if (pTModelInstanceInfo.getInstanceDetails().getOverviewDoc() != null) {
				super.addDescriptions("Overview Description",pTModelInstanceInfo.getInstanceDetails().getOverviewDoc().getDescriptionVector());
				String instOverviewURL = "";
				// A NullPointerException here is printed, and the URL row is still added with an
				// empty value.
				try {
					if ( pTModelInstanceInfo.getInstanceDetails().getOverviewDoc().getOverviewURLString() != null) {
						instOverviewURL = pTModelInstanceInfo.getInstanceDetails().getOverviewDoc().getOverviewURLString();
					}
				} catch (NullPointerException npe) {
					System.err.println("Still have the same problem!");
					
				}
				super.addDetailData("Overview URL",instOverviewURL,"");
			}
			if (pTModelInstanceInfo.getInstanceDetails().getInstanceParms() != null) {
				String instParm = "";
				if (pTModelInstanceInfo.getInstanceDetails().getInstanceParms().getText() != null ) {
					instParm = pTModelInstanceInfo.getInstanceDetails().getInstanceParms().getText();
				}
				super.addDetailData("Instance Parms",instParm,"");
			}
		}
	}

	public TModelInstanceInfo getTModelInstanceInfo() {
		return tModelInstance;
	}
}
