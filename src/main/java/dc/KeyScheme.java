package dc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lc.KeyBean;

/**
 * A game-keyboard key scheme: its name and the keys it places on the stream. Stored as JSON;
 * two schemes are the same scheme when their names match.
 */
public class KeyScheme {
    public String name;
    public List<KeyBean> screenKeyBeans;
    public boolean isDefault;
    public boolean mIsGameHandles;
    public long customId;

    public KeyScheme() {
    }

    public KeyScheme(String name, long id, boolean isGameHandles) {
        this.name = name;
        this.customId = id;
        this.mIsGameHandles = isGameHandles;
        this.screenKeyBeans = new ArrayList<>();
    }

    public void copy(KeyScheme other) {
        name = other.name;
        screenKeyBeans = other.screenKeyBeans;
        isDefault = other.isDefault;
        mIsGameHandles = other.mIsGameHandles;
        customId = other.customId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyScheme && Objects.equals(name, ((KeyScheme) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
