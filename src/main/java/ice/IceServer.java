/*
 * Serializable record of one ICE server's address and login.
 */
package ice;

import java.io.Serializable;

public class IceServer implements Serializable
{
    public String address;

    public String account;

    public String password;


}
