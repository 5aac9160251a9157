package events;

import com.evvetia.axus.models.Organization;

/**
 * Posted once the traveler signed in: the auth code and the organization it belongs to.
 */
public class AuthSession {
    public final String authCode;
    public final Organization organization;

    public AuthSession(String authCode, Organization organization) {
        this.authCode = authCode;
        this.organization = organization;
    }
}
