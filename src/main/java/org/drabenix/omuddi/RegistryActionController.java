/*
 * Runs a read query against the current registry and keeps the outcome in static fields that the
 * getters expose. performQuery records the filter, the query-type bits and the registry name. It
 * then calls runQuery, which resets the result collections through clean() and calls processRead.
 * Stage one either takes the filter's single id or runs one find call for businesses, services or
 * tModels, reporting progress through CPPWorkingMessage, whose true result is treated as a user
 * cancel. Without extended details the summary infos found are the results; with them, stage two
 * fetches full details for the collected keys and stores BusinessWrapper objects. All state is
 * static, so each query replaces the previous one's results.
 */
package org.drabenix.omuddi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.BusinessEntityExt;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.TModelInfo;

public class RegistryActionController {
	
    /**
     * Reset to true by clean() and set to false only when processRead catches an exception; read
     * through isSuccess.
     */
    private static boolean success;
    private static Collection exceptions;
    
	/**
	 * Results handed out by getResults: BusinessInfo, ServiceInfo or TModelInfo objects when
	 * extended details are off, otherwise BusinessWrapper objects.
	 */
	private static Collection successObjects;
    private static Collection failObjects;
	private static Collection information;
	/**
	 * Set when a CPPWorkingMessage.setMessage call returns true, after which processRead clears
	 * the message and returns false.
	 */
	private static boolean cancelledByUser = false;

	private static final int CREATE = 0;
	private static final int READ = 1;
	private static final int UPDATE = 2;
	private static final int DELETE = 3;
	private static int action;
	private static String regName;
	private static int queryType;
	private static QueryFilter queryFilter;

	public static boolean isSuccess() {
		return success;
	}
	
	public static boolean isUseCancelled() {
		return cancelledByUser;
	}
	
	public static Collection getResults() {
		return successObjects;
	}
	
	/**
	 * Must run before each query so results, exceptions and the cancel flag from an earlier query
	 * do not carry into the new one.
	 */
	private static void clean() {
		success = true;
		cancelledByUser = false;
		exceptions  = new ArrayList();
		successObjects = new ArrayList();
		failObjects  = new ArrayList();
		information  = new ArrayList();
	}
	
	/**
	 * Returns the result of processRead: false after a user cancel or when the filter does not ask
	 * for extended details, and true otherwise, including after an exception, so callers check
	 * isSuccess and isUseCancelled as well.
	 */
	public static boolean performQuery (QueryFilter pQueryFilter, int pQueryType ) {
		action = READ;
		queryType = pQueryType;
		queryFilter = pQueryFilter;
		regName = OmnisUDDI.getRegistry().getName();
		return runQuery();
	}

	private static UDDIWrapper getUDDIWrapper(RegistryConfig rc) throws Exception{
			return new UDDIWrapper(rc);
	}

	private static boolean runQuery() {
		clean();
		return processRead();
	}

	private static boolean processRead() {
		UDDIWrapper wrapper;
        try {
	        if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("processRead start");
			List idList = new ArrayList();
			Collection bizInfoCollection;
			Collection servInfoCollection;
			Collection tModCollection;
			// For an id query no find call runs: idList holds only the filter's id and
			// foundObjects stays 0, so nothing reaches the results unless extended details are on.
			boolean queryById = queryFilter.isIdQuery();

			boolean gatherExtendedDetails = queryFilter.getGatherExtendedDetails();
			int foundObjects = 0;
			wrapper = new UDDIWrapper(OmnisUDDI.getRegistry());
	        if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("wrapper complete");
			if (queryById ) {
				idList.add(queryFilter.getId());
			} else {
		        if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("stage 1 start");

				// The bits are tested in the order business, service, tModel; if several are set
				// only the first matching search runs, and if none is set idList stays empty.
				if ((queryType & OmnisUDDI.FIND_BUSINESS) != 0 ) {
					if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("Query type is FIND_BUSINESS");
					
					// A true return from setMessage means the user cancelled; the same check,
					// clear and return sequence guards every progress update below.
					if (CPPWorkingMessage.setMessage("Performing Business Search...")) {
						cancelledByUser = true;
						CPPWorkingMessage.clearMessage();
						return false;
					}
					
					bizInfoCollection = wrapper.findBusiness(queryFilter);
 
			        if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("findBusiness complete");
					for (Iterator it = bizInfoCollection.iterator(); it.hasNext();) {
						if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("result found");
						foundObjects++;
						if (CPPWorkingMessage.setMessage("Found " + foundObjects + " Business Objects..." )) {
							cancelledByUser = true;
							CPPWorkingMessage.clearMessage();
							return false;
						}
						BusinessInfo bizInfo = (BusinessInfo) it.next();						
						// With extended details only the key is kept for stage two; otherwise the
						// summary info itself becomes a result.
						if (gatherExtendedDetails)
							idList.add(bizInfo.getBusinessKey());
						else {
							successObjects.add(bizInfo);
						}
					}					
				} else if ((queryType & OmnisUDDI.FIND_SERVICE) != 0 ) {
					if (CPPWorkingMessage.setMessage("Performing Service Search..." )) {
						cancelledByUser = true;
						CPPWorkingMessage.clearMessage();
						return false;
					}
					servInfoCollection = wrapper.findService(queryFilter);
					for (Iterator it = servInfoCollection.iterator(); it.hasNext();) {
						foundObjects++;
						if (CPPWorkingMessage.setMessage("Found " + foundObjects + " Service Objects..." )) {
							cancelledByUser = true;
							CPPWorkingMessage.clearMessage();
							return false;
						}
						ServiceInfo servInfo = (ServiceInfo) it.next();						
						if (gatherExtendedDetails)
							idList.add(servInfo.getServiceKey());
						else {
							successObjects.add(servInfo);
						}
					}					
				} else if ((queryType & OmnisUDDI.FIND_TMODEL) != 0 ) {
					if (CPPWorkingMessage.setMessage("Performing Binding Search..." )) {
						cancelledByUser = true;
						CPPWorkingMessage.clearMessage();
						return false;
					}
					tModCollection = wrapper.findTModel(queryFilter);
					for (Iterator it = tModCollection.iterator(); it.hasNext();) {
						foundObjects++;
						if (CPPWorkingMessage.setMessage("Found " + foundObjects + " Binding Objects..." )) {
							cancelledByUser = true;
							CPPWorkingMessage.clearMessage();
							return false;
						}
						TModelInfo tModInfo = (TModelInfo) it.next();
						if (gatherExtendedDetails)
							idList.add(tModInfo.getTModelKey());
						else {
							successObjects.add(tModInfo);
						}
					}					
				}
			}
			if ( wrapper.isResultTruncated() ) {
				information.add("Results were truncated by UDDI registry");
			}
			// Stops here when extended details are off, returning false even though summary
			// results are already in successObjects.
			if ( ! gatherExtendedDetails || cancelledByUser ) return false;
			
	        if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("stage 1 complete");
			int gathered = 0;

			BusinessEntityExt buzEntExt;
			BusinessEntity buzEnt; 
			// An empty key list skips stage two and still returns true, with no results.
			if (idList.size() > 0) {
				if ((queryType & OmnisUDDI.FIND_BUSINESS) != 0 ) {
					Collection buzEntCollection = wrapper.getBusinessDetail(idList);
					for (Iterator it = buzEntCollection.iterator(); it.hasNext();) {
						buzEntExt = (BusinessEntityExt) it.next();
						buzEnt = buzEntExt.getBusinessEntity();
						gathered++;
						if (CPPWorkingMessage.setMessage("Fetching " + gathered  + " of " + foundObjects + " Business Objects..." )) {
							cancelledByUser = true;
							CPPWorkingMessage.clearMessage();
							return false;
						}
						Collection buzInfos = wrapper.findRelatedBusinesses(buzEnt.getBusinessKey()); 
						successObjects.add(new BusinessWrapper(buzEnt,buzInfos,regName)); 						
					}
				} else if ((queryType & OmnisUDDI.FIND_SERVICE) != 0 ) {
					// Each service is replaced by its owning business, fetched with one detail
					// call per service, so two services of the same business add two
					// BusinessWrapper objects for it.
					Iterator it = wrapper.getServiceDetail(idList).iterator();
					while (it.hasNext()) {
						gathered++;
						if (CPPWorkingMessage.setMessage("Fetching " + gathered + " of " + foundObjects + " Service Objects..." )) {
							cancelledByUser = true;
							CPPWorkingMessage.clearMessage();
							return false;
						}
						BusinessService bizService = (BusinessService) it.next();
						
						List lookUpList = new ArrayList();
						lookUpList.add(bizService.getBusinessKey());

						Iterator it2 = wrapper.getBusinessDetail(lookUpList).iterator();			
						while (it2.hasNext()) {
							buzEntExt = (BusinessEntityExt) it2.next();
							buzEnt = buzEntExt.getBusinessEntity();
							Collection buzInfos = wrapper.findRelatedBusinesses(buzEnt.getBusinessKey()); 
							successObjects.add(new BusinessWrapper(buzEnt,buzInfos,regName));
						}
					}
				} else if ((queryType & OmnisUDDI.FIND_TMODEL) != 0 ) {
					// For each tModel, the businesses referencing it are found with a fresh filter
					// holding only that tModel key, and each one is fetched and wrapped
					// separately.
					Iterator it = wrapper.getTModelDetail(idList).iterator();
					while (it.hasNext()) {
						gathered++;
						if (CPPWorkingMessage.setMessage("Fetching " + gathered + " of " + foundObjects + " Binding Objects..." )) {
							cancelledByUser = true;
							CPPWorkingMessage.clearMessage();
							return false;
						}
						TModel tModel = (TModel) it.next();
						
						// Separate wrapper for finding the businesses that reference this tModel
						UDDIWrapper referrerWrapper = new UDDIWrapper(OmnisUDDI.getRegistry());
						
						QueryFilter qf = new QueryFilter();
						qf.addTModel(tModel.getTModelKey());
						
						Collection buzInfos  = referrerWrapper.findBusiness(qf) ;
						for (Iterator it2 = buzInfos.iterator();it2.hasNext();) {
							BusinessInfo bizInfo = (BusinessInfo) it2.next();
							List lookUpList = new ArrayList();
							lookUpList.add(bizInfo.getBusinessKey());
							Iterator it3 = wrapper.getBusinessDetail(lookUpList).iterator();
							while (it3.hasNext()) {
								buzEntExt = (BusinessEntityExt) it3.next();
								buzEnt = buzEntExt.getBusinessEntity();
								Collection buzInfos2 = wrapper.findRelatedBusinesses(buzEnt.getBusinessKey());
								successObjects.add(new BusinessWrapper(buzEnt,buzInfos2,regName)); 
							}
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
	        if (OmnisUDDI.smThreadLogging ) OmnisUDDI.tConsole.println("Exception: "+ e.getMessage());
			success = false;
			exceptions.add(e);
			return true;
		}
	}
}
