/*
 * Contract for carrying one HTTP exchange over a connection. Implementations write request headers
 * and body, flush and finish the request, read response headers and body, report the content
 * length, or cancel the exchange.
 */
package net.jalvovia.exchange;

import client.ExpandableViewStates;
import client.SwipeHelperContract;

import connection.Connection;

import stream.PanelManager;
import stream.Source;

public interface HttpCodec {
    PanelManager createRequestBody(ExpandableViewStates request);

    /**
     * length is the expected body length that the returned source is opened with.
     */
    Source openResponseBody(SwipeHelperContract response, long length);

    void writeRequestHeaders(SwipeHelperContract response);

    void cancel();

    long reportedContentLength(ExpandableViewStates request);

    void finishRequest();

    void flushRequest();

    Connection getConnection();

    ExpandableViewStates.HeadersBuilder readResponseHeaders(boolean expectContinue);
}
