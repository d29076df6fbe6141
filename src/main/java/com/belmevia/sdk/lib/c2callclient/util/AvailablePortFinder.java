/*
 * Picks a free UDP port in a range for a given local address. It is a process-wide singleton whose
 * public methods are synchronized, so concurrent searches do not interleave. A search builds the
 * candidate list and shuffles it. It then probes each candidate by binding a throwaway
 * DatagramSocket and returns the first one that binds.
 */
package com.belmevia.sdk.lib.c2callclient.util;

import com.actai.logger.SipLogger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class AvailablePortFinder {

    private static final AvailablePortFinder instance = new AvailablePortFinder();

    private Map<InetAddress, Integer> usedPorts = new HashMap<InetAddress, Integer>();
    private Map<InetAddress, Integer> reservedPorts = new HashMap<InetAddress, Integer>();
    
    public static AvailablePortFinder getInstance() {
        return instance;
    }
    
    private AvailablePortFinder(){
    	
    }
    
    public synchronized void clear(){
    	reservedPorts.clear();
    	usedPorts.clear();
    }

    public synchronized int findAvailablePort(InetAddress inetAddress, int start, int end) throws NoSuchElementException {
        return findAvailablePortExcluding(inetAddress, start, end, null);
    }
    
    /**
     * The range is half-open: start 5000 and end 5003 yield candidates 5000, 5001 and 5002, minus
     * any in excluded, tried in random order. An empty range, or every candidate failing, ends in
     * NoSuchElementException. An end below start makes the ArrayList capacity negative, which
     * throws IllegalArgumentException.
     */
    public synchronized int findAvailablePortExcluding(InetAddress inetAddress, int start, int end, Set<Integer> excluded) throws NoSuchElementException{
    	ArrayList<Integer> avail = new ArrayList<Integer>(end - start);
    	while(start < end){
    		if(excluded == null || !excluded.contains(start))
    			avail.add(start);
    		++start;
    	}
    	
    	Collections.shuffle(avail);
    	for(Integer x : avail){
    		if(isPortAvailable(x, inetAddress))
    			return x;
    	}
    	
    	throw new NoSuchElementException("Could not find an available port within port range.");
    }

    private boolean isPortAvailable(int port, InetAddress inetAddress){
    	boolean result = false;

    	DatagramSocket sock = null;
		try {

	        // Created unbound so that address reuse is enabled before bind. The socket is closed
	        // in finally, so the probe never keeps the port.
	        sock = new DatagramSocket(null);
	        sock.setReuseAddress(true);
	        sock.bind(new InetSocketAddress(inetAddress, port));
	        result = true;
		} catch (IOException e) {
			SipLogger.d("AvailablePortFinder.available() - port not available: %d, address: %s", port, inetAddress);
			result = false;
		} finally{
			if(sock != null)
				sock.close();
		}
    	
    	return result;
    }
}
