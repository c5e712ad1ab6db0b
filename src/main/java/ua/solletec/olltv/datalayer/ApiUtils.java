/*
 * Starts every request from a new GeneralRequestBuilder prefilled from the ApiParamsHolder
 * singleton, so callers add only endpoint-specific fields and values set for one request never
 * carry over to another.
 */
package ua.solletec.olltv.datalayer;

public class ApiUtils {

	public static GeneralRequestBuilder getBuilder() {
		ApiParamsHolder holder = ApiParamsHolder.getHolder();
		GeneralRequestBuilder builder = new GeneralRequestBuilder();
		// getDeviceType recomputes the type and getSerialNumber queries the solution manager on
		// each of these calls.
		builder
				.addMac(holder.getMac())
				.addSerialNumber(holder.getSerialNumber())
				.addDeviceType(holder.getDeviceType())
				.addDeviceModel(holder.getDeviceModel())
				.addVer(holder.getVer())
				.addLang(holder.getRequestLang())
				.addBuildVersion(holder.getBuildVersion())
				.addManufacture(holder.getManufacture())
				.addComponent("android");
		return builder;
	}
}
