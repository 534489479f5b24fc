/*
 * Singleton ConnectionManager backed by an ArrayList; getConnectionHandler always returns the
 * ConnectionHandlerImpl singleton, whatever connections are listed.
 */
package com.xy.activity.component.connection;

import com.xy.activity.component.connection.impl.ConnectionHandlerImpl;

import java.util.ArrayList;
import java.util.List;

public class DefaultConnectionManager implements ConnectionManager {
	private static DefaultConnectionManager instance = new DefaultConnectionManager();
	/**
	 * getConnections returns this same list, so changes made through it affect the manager.
	 */
	private List<Connection> conns = new ArrayList<Connection>();
	
	private DefaultConnectionManager(){}
	public static DefaultConnectionManager getInstance() {
		return instance;
	}
	
	@Override
	public void addConnection(Connection conn) throws ConnectionManagerException {
		conns.add(conn);
	}

	@Override
	public void removeConnection(Connection conn) throws ConnectionManagerException {
		// remove uses equals and drops only the first match; a connection not in the list is
		// ignored without error.
		conns.remove(conn);
	}

	@Override
	public List<Connection> getConnections() {
		return conns;
	}
	@Override
	public ConnectionHandler getConnectionHandler() {		
		return ConnectionHandlerImpl.getInstance();
	}
}
