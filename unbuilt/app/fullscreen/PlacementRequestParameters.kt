/*
 * Full-screen ad request parameters that hand the placement check entirely to
 * PlacementChecker.check and return its result unchanged.
 */
package app.fullscreen

import app.placement.PlacementCheckResult
import app.placement.PlacementChecker
import com.explorestack.protobuf.adcom.Placement
import io.bidmachine.AdPlacementConfig
import io.bidmachine.FullScreenAdRequestParameters

class PlacementRequestParameters(adPlacementConfig: AdPlacementConfig) :
    FullScreenAdRequestParameters(adPlacementConfig) {

    override fun checkPlacement(placement: Placement): PlacementCheckResult? {
        return PlacementChecker.check(placement)
    }
}
