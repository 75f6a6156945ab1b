package com.zenrano.xapiserver;

public class CMain {

    /**
     * Entry point of the application.
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        CApiServer server = new CApiServer();
        try {
            server.init();
           server.destroy();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
    }
}
