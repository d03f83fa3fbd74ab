/*
 * Stand-in for the maker's rating dialog library, which no registry serves: an e-mail's address,
 * subject and body.
 */
package dk.meltatec.rating.dialog.model;

public class EmailData {
    private final String address;
    private final String subject;
    private final String body;

    public EmailData(String address, String subject, String body) {
        this.address = address;
        this.subject = subject;
        this.body = body;
    }

    public String getAddress() {
        return address;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
