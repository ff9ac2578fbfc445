// Stand-in backend, part of stubs/server (see Backend): receiving and acceptance, scanning in and out, pictures and videos.
package server;

class ReceivingRoutes {
	static void register(Backend b) {
	}
}
