// Stand-in backend, part of stubs/server (see Backend): audits, operations figures, prices and reports.
package server;

class AdminRoutes {
	static void register(Backend b) {
	}
}
