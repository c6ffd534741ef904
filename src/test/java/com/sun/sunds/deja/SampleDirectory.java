package com.sun.sunds.deja;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyDNRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.schema.Schema;

import java.io.File;
import java.net.InetAddress;

/**
 * Sample directory server: an in-memory LDAP server with the bases
 * o=xyz,c=us (the default naming context) and o=example,c=us, the schema of
 * ldap/schema.ldif and the entries of ldap/sample.ldif.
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

    public static void main(String[] args) throws Exception
    {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 389;
        InMemoryDirectoryServer server = create(null, port);
        server.startListening();
        System.out.println("Sample directory listening on port " + server.getListenPort()
                           + " (o=xyz,c=us, o=example,c=us)");
    }
}
