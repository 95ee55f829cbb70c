/*
 * Declares the operations of a connectable client: binding settings with a raw set of scopes,
 * connecting and disconnecting, reporting state and features, and registering connection listeners
 * and callbacks.
 */
package app.service.client;

import app.api.ApiCallbacks;
import app.connection.ClientSettings;
import app.connection.ConnectionListener;
import app.util.ApiFeature;

import java.util.Set;

public interface ApiClient {

    void bindSettings(ClientSettings settings, Set scopes);


    Set getScopes();


    void setAccountName(String accountName);


    boolean isConnected();


    void disconnect();


    void connect();


    boolean isConnecting();


    int getState();


    ApiFeature[] getFeatures();


    String getPackageName();


    void addListener(ConnectionListener listener);


    boolean requiresSignIn();


    void addCallbacks(ApiCallbacks callbacks);
}
