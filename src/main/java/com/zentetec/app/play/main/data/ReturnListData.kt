/*
 * Holds one page of a paged JSON list: the page's items plus total, page number, page size and
 * page count.
 */
package com.zentetec.app.play.main.data

import com.google.gson.annotations.SerializedName

data class ReturnListData<T>(
    @SerializedName("list")
    var list: List<T>,

    @SerializedName("total")
    var total: Long,

    @SerializedName("pageNum")
    var pageNum: Long,

    @SerializedName("pageSize")
    var pageSize: Long,

    @SerializedName("totalPage")
    var totalPage: Long,
)
