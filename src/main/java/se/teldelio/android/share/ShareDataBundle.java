package se.teldelio.android.share;

/**
 * What a screen shares, with whom, and the data the share is made from.
 *
 * @param <T> the shared item
 * @param <U> extra data for the share (e.g. the site's guide), Void if none
 */
public class ShareDataBundle<T, U> {

    private final Recipient recipient;
    private final Content content;
    private final T data;
    /**
     * Null when the bundle is built with the three-argument constructor.
     */
    private final U data2;

    /**
     * For shares that need no extra data; data2 stays null.
     */
    public ShareDataBundle(Recipient recipient, Content content, T data) {
        this(recipient, content, data, null);
    }

    public ShareDataBundle(Recipient recipient, Content content, T data, U data2) {
        this.recipient = recipient;
        this.content = content;
        this.data = data;
        this.data2 = data2;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public Content getContent() {
        return content;
    }

    public T getData() {
        return data;
    }

    public U getData2() {
        return data2;
    }
}
