package com.telnono.demo.standard.master.rest.retrofit.factory;

import android.text.TextUtils;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPErrorHandler;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.util.DateUtil;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Classe manager per la costruzione dei servizi REST.
 */
public class RestManager 
{
	// Header
	public static String headers;

	// Variabili per la costruzione http dei servizi
    private RestAdapter.Builder builder;

	// Istanza singleton
	private static RestManager instance;
    
    /**
     * Costruttore privato
     */
    private RestManager()
    {
        instance = this;

        builder = new RestAdapter.Builder();
        // getService always replaces this interceptor before building. The Accept header is set
        // again there, so it still goes out.
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                requestFacade.addHeader("Accept", "application/json");
            }
        });
        builder.setLogLevel(RestAdapter.LogLevel.BASIC);
        builder.setEndpoint(System.getProperty("rest.endpoint", "https://api.service.example"));
        builder.setClient(new OkClient(new OkHttpClient()));
    }
    
    /**
     * Recupera l' istanza del manager
     * @return
     */
    public static RestManager getInstance()
    {
    	if (instance == null)
    	{
    		instance = new RestManager();
    	}
    	return instance;
    }
    
    /**
     * Recupera il servizio
     * @param serviceClass
     * @param <T>
     * @return
     */
    private <T> T getService(Class<T> serviceClass, final String httpMethod, final String resourceName, boolean errorHandled)
    {
        // Costruzione dell'intercettore che firma le richieste
        builder.setRequestInterceptor(new RequestInterceptor() {
            // httpMethod and resourceName are captured when the service is built, so every call on
            // that service is signed with them. To sign another resource, fetch a new service.
            // Adapters built earlier keep their own interceptor.
            @Override
            public void intercept(RequestFacade requestFacade) {
                // One timestamp feeds both the signature and x-octo-date, so the two always match.
                // Reading the clock twice could let them differ.
                long currentTime = ApiService.getCurrentTime();

                String token = Preferences.getToken();
                // With no stored token the header carries only the primary key, unsigned.
                if (!TextUtils.isEmpty(token)) {
                    // Method, time and resource joined by newlines, for example
                    // "GET\n12345\nvouchers".
                    String messageToSign = httpMethod + "\n" + String.valueOf(currentTime) + "\n" + resourceName;
                    String sign = ApiUtils.getSignature(token, messageToSign);

                    // Header value has the form "ORest <primaryKey>:<signature>".
                    String authHeaderValue = "ORest " + ApiService.getInstance().getPrimaryKey() + ":" + sign;
                    requestFacade.addHeader("Authorization", authHeaderValue);
                } else {
                    String authHeaderValue = "ORest " + ApiService.getInstance().getPrimaryKey();
                    requestFacade.addHeader("Authorization", authHeaderValue);
                }
                requestFacade.addHeader("x-octo-date", DateUtil.getHeaderDate(currentTime));

                requestFacade.addHeader("Accept", "application/json");
            }
        });

        // Costruzione della gestione dell'errore
        builder.setErrorHandler(new HTTPErrorHandler(errorHandled));
                
    	// Costruzione dell' oggetto restadapter mediante rest builder
        RestAdapter adapter = builder.build();
        
        // Si recupera il servizio dall' adapter costruito
        return adapter.create(serviceClass);
    }
    
    /**
     * Recupera il servizio senza gestione centralizzata dell' errore
     * @param serviceClass
     * @param <T>
     * @return
     */
    public <T> T getUnhandledService(Class<T> serviceClass, String httpMethod, String resourceName)
    {
        // The flag reaches HTTPErrorHandler as false. Both variants still sign requests the same
        // way.
        return getService(serviceClass, httpMethod, resourceName, false);
    }
    
    /**
     * Recupera il servizio con gestione dell' errore centralizzata nel manager
     * @param serviceClass
     * @param <T>
     * @return
     */
    public <T> T getErrorHandledService(Class<T> serviceClass, final String httpMethod, final String resourceName)
    {
        return getService(serviceClass, httpMethod, resourceName, true);
    }

    private void relogin() {
    }
}
