package fc;

/**
 * What the key-scheme list reports: closed, key editor opened, scheme put in use.
 */
public interface SchemeActionListener {
    void onClose();

    void onEdit();

    void onUse();
}
