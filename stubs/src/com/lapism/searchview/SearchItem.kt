// Stand-in for the lapism SearchView library (not served): one suggestion or stored query.
package com.lapism.searchview

class SearchItem(val text: CharSequence)
