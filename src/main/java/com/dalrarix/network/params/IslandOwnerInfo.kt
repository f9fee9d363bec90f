/*
 * Holds an island owner's display fields, with an avatar URL builder and a four-field equality
 * check.
 */
package com.dalrarix.network.params

data class IslandOwnerInfo(
  var show: Boolean = true,
  var name: String = "",
  var avatar: String = "",
  var description: String? = null,
) {

  /**
   * Prefixes the stored avatar path with a fixed host on each call.
   */
  fun getAvatarUrl(): String = "https://app.example${avatar}"

  /**
   * Checks the same fields as the data-class equals.
   */
  fun isSame(o: Any?): Boolean {
    return o is IslandOwnerInfo &&
      show == o.show &&
      name == o.name &&
      avatar == o.avatar &&
      description == o.description
  }
}
