package com.sun.sunds.deja;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.InMemorySASLBindHandler;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyDNRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.schema.Schema;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sample directory server: an in-memory LDAP server with the bases
 * o=xyz,c=us (the default naming context) and o=example,c=us, the schema of
 * ldap/schema.ldif and the entries of ldap/sample.ldif. It takes simple and
 * CRAM-MD5 binds.
 *
 * <p>Usage: SampleDirectory [port] (default 389), run from the project folder.
 */
public class SampleDirectory
{
    public static final String SCHEMA_FILE = "ldap/schema.ldif";
    public static final String SAMPLE_FILE = "ldap/sample.ldif";

    /**
     * Creates the server, loaded with the sample data, not yet listening.
     *
     * @param address  the address to listen on, null for all interfaces
     * @param port     the port, 0 for a free one
     */
    public static InMemoryDirectoryServer create(InetAddress address, int port) throws Exception
    {
        InMemoryDirectoryServerConfig config =
            new InMemoryDirectoryServerConfig("o=xyz,c=us", "o=example,c=us");
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
                                             Schema.getSchema(SCHEMA_FILE)));
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", address, port, null));
        // A new RDN with an empty value is refused, as directory servers do; the in-memory server
        // would store it.
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
        {
            public void processModifyDNRequest(InMemoryInterceptedModifyDNRequest request) throws LDAPException
            {
                for (String value : new RDN(request.getRequest().getNewRDN()).getAttributeValues())
                    if (value.length() == 0)
                        throw new LDAPException(ResultCode.INVALID_DN_SYNTAX, "The new RDN has an empty value.");
            }
        });
        config.addSASLBindHandler(new CramMD5BindHandler());
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        load(server);
        return server;
    }

    /**
     * Replaces the server's entries with those of ldap/sample.ldif.
     */
    public static void load(InMemoryDirectoryServer server) throws Exception
    {
        server.importFromLDIF(true, new File(SAMPLE_FILE));
    }

    /**
     * CRAM-MD5 binds (RFC 2195): the first request gets a fresh challenge, the
     * next one the answer "&lt;DN&gt; &lt;hex HMAC-MD5 of the challenge, keyed
     * with a userPassword value of that entry&gt;".
     */
    static class CramMD5BindHandler extends InMemorySASLBindHandler
    {
        static final String CHALLENGE = "CRAM-MD5 challenge";
        static final SecureRandom RANDOM = new SecureRandom();

        public String getSASLMechanismName()
        {
            return "CRAM-MD5";
        }

        public BindResult processSASLBind(InMemoryRequestHandler handler, int messageID, DN bindDN,
                                          ASN1OctetString credentials, List<Control> controls)
        {
            String challenge = (String)handler.getConnectionState().remove(CHALLENGE);
            if (challenge == null || credentials == null) {
                challenge = "<" + Long.toUnsignedString(RANDOM.nextLong()) + "." + System.currentTimeMillis() + "@localhost>";
                handler.getConnectionState().put(CHALLENGE, challenge);
                return new BindResult(messageID, ResultCode.SASL_BIND_IN_PROGRESS, null, null, null, null,
                                      new ASN1OctetString(challenge));
            }
            String answer = credentials.stringValue();
            int space = answer.lastIndexOf(' ');
            try {
                DN dn = new DN(answer.substring(0, space));
                String digest = answer.substring(space + 1);
                Entry entry = handler.getEntry(dn);
                Mac mac = Mac.getInstance("HmacMD5");
                for (byte[] password : entry.getAttribute("userPassword").getValueByteArrays()) {
                    mac.init(new SecretKeySpec(password, "HmacMD5"));
                    if (digest.equals(HexFormat.of().formatHex(mac.doFinal(challenge.getBytes(StandardCharsets.UTF_8))))) {
                        handler.setAuthenticatedDN(dn);
                        return new BindResult(messageID, ResultCode.SUCCESS, null, null, null, null);
                    }
                }
            } catch (Exception e) {
                // no such entry or password, or a malformed answer: refused below
            }
            return new BindResult(messageID, ResultCode.INVALID_CREDENTIALS, null, null, null, null);
        }
    }

    public static void main(String[] args) throws Exception
    {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 389;
        InMemoryDirectoryServer server = create(null, port);
        server.startListening();
        System.out.println("Sample directory listening on port " + server.getListenPort()
                           + " (o=xyz,c=us, o=example,c=us)");
    }
}
