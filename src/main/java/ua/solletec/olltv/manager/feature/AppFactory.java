package ua.solletec.olltv.manager.feature;

public class AppFactory {

	// --- languages ---
	public static final short UA = 0;
	public static final short RU = 1;
	public static final short EN = 2;
	// - end languages -
	
	// --- flavors ---
	public static final String OLL = "oll";
	public static final String VEGA = "vega";
	public static final String VF = "vf";
	public static final String UTK = "utk";
	public static final String UTW = "utw";
	public static final String OLL_HUAWEI = "ollHuawei";
	public static final String VF_HUAWEI = "vfHuawei";
	public static final String XTRA = "xtra";
	// ------------------

	public static final String flavor = AppFactory.XTRA;

	/**
	 * get internal manager, that works with the solution-specific makings.
	 * 
	 * @return ISolutionManager iSolutionManager
	 */
	public static ISolutionManager getSolutionManager() {
		return new SolutionManager();
	}

	/**
	 * get manager that involved usage of specific back end functions
	 * 
	 * @return IFeatureManager iFeatureManager
	 */
	public static IFeatureManager getFeatureManager() {
		return new XTRAFeatureManager();
	}

}
