/*
 * Sends the link SDK's GET and POST requests to the host held in base instead of the address the
 * SDK built, keeping each request's path and query, and hands the HTTP status and body back as the
 * SDK's response. Both overrides go through one send method. It makes one blocking request per
 * call with 3-second connect and read timeouts. Any I/O failure reaches the SDK as its
 * no-connectivity error.
 */
package com.telverio.sportelos.gameon;

import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The link SDK's network calls, sent to the stand-in server over plain HTTP: the SDK's own address
 * setting only takes https addresses and otherwise keeps its real service's host.
 */
final class LinkServiceConnection extends BranchRemoteInterface {

    private final String base;

    LinkServiceConnection(String base) {
        this.base = base;
    }

    @Override
    public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
        // A null payload makes send write no body and leave the connection's default method.
        return send(url, null);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
        return send(url, payload);
    }

    /** Keeps the path and query of the SDK's address, on the stand-in's host. */
    private BranchResponse send(String url, JSONObject payload) throws BranchRemoteException {
        try {
            URL u = new URL(url);
            String path = u.getPath().replaceFirst("^/", "") + (u.getQuery() != null ? "?" + u.getQuery() : "");
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            if (payload != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            // Statuses of 400 and up are read from the error stream, so the SDK gets the server's
            // error body instead of an exception. That stream can be null when there is no body,
            // so an empty string is returned then.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
                in.close();
            }
            return new BranchResponse(body.toString(StandardCharsets.UTF_8), code);
        } catch (IOException e) {
            // A malformed address is also an IOException, so it ends here too, as do timeouts.
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }
    }
}
