/*
 * Serializable holder for one key-mapping string, which stays null until set.
 */
package sdk.stream.config;

import java.io.Serializable;

public class KeyBoardConf implements Serializable {

    public String keyMapping;

    public String getKeyMapping() {
        return keyMapping;
    }

    public void setKeyMapping(String keyMapping) {
        this.keyMapping = keyMapping;
    }
}
