/*
 * Declares a client class that takes a base URL at construction and has no members.
 */
package api

class ApiClient(baseUrl: String) {

}
