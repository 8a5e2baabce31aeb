/*
 * Request body carrying a list of LogInfoData records to send together.
 */
package com.zentetec.app.play.net.body

import com.zentetec.app.play.db.LogInfoData

data class AppLogBody(
    var dataList: List<LogInfoData>
)
