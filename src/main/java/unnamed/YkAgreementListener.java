package unnamed;

/**
 * Told how a sign request for the accounts' agreement ended: refused with its reason, or signed with the server's
 * message.
 */
public interface YkAgreementListener {

    void notifyYKAgreementSetFail(String reason);

    void notifyYKAgreementSetSuccess(String msg);
}
