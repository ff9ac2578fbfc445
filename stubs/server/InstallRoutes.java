// Stand-in backend, part of stubs/server (see Backend): delivery-install orders, measuring orders and price differences.
package server;

class InstallRoutes {
	static void register(Backend b) {
	}
}
