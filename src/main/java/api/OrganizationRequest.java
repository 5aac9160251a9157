package api;

import com.evvetia.axus.models.Organization;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Loads the organization for a global id. Without refresh the last result fetched with the same
 * auth code and global id is reused; refresh always asks the server.
 */
public class OrganizationRequest {
    private static final Object CACHE_LOCK = new Object();
    private static String cachedKey;
    private static Organization cachedOrganization;

    private final String globalId;

    public OrganizationRequest(String globalId) {
        this.globalId = globalId;
    }

    public Observable<Organization> fetch(final String authCode, final boolean refresh) {
        return Observable.fromCallable(new Callable<Organization>() {
            @Override
            public Organization call() throws Exception {
                String key = authCode + "|" + globalId;
                if (!refresh) {
                    synchronized (CACHE_LOCK) {
                        if (cachedOrganization != null && key.equals(cachedKey)) {
                            return cachedOrganization;
                        }
                    }
                }
                Organization organization = Http.get("api/organizations/" + globalId, authCode, Organization.class);
                synchronized (CACHE_LOCK) {
                    cachedKey = key;
                    cachedOrganization = organization;
                }
                return organization;
            }
        });
    }
}
