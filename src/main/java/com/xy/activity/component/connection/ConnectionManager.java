/*
 * Keeps a list of connections and supplies the ConnectionHandler that service logic uses to send
 * requests.
 */
package com.xy.activity.component.connection;

import java.util.List;

public interface ConnectionManager {
	public void addConnection(Connection conn) throws ConnectionManagerException;
	public void removeConnection(Connection conn) throws ConnectionManagerException;
	public List<Connection> getConnections();
	public ConnectionHandler getConnectionHandler();
}
