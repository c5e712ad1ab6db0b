/*
 * Callback contract that receives the TvProgram that has become current.
 */
package ua.solletec.olltv.miniplayer.listener

import ua.solletec.olltv.entities.TvProgram

interface ITVProgramChangeListener {
    fun onProgramChange(newProgram: TvProgram)
}
