/*
 * One endpoint for help content; max-age=86400 lets a configured HTTP cache serve a response up to
 * one day old.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import ua.solletec.olltv.entities.settings.HelpEntity;

public interface HelpService {

	@GET("help")
	@Headers("Cache-Control: max-age=86400")
	Call<HelpEntity> getHelp();
}
