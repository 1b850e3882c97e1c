/*
 * Mutable verification status whose kind and listingState stay fixed at DEFAULT; constructors set
 * only result, optionally with stage.
 */
package monetization

class VerifyState {
    var stage = VerifyStage.VERIFY_START
    var state = StepState.START
    val kind = PurchaseKind.DEFAULT
    val listingState = ListingState.DEFAULT
    var result = ""

    constructor()

    constructor(stage: VerifyStage, result: String) {
        this.stage = stage
        this.result = result
    }

    constructor(result: String) {
        this.result = result
    }

}
