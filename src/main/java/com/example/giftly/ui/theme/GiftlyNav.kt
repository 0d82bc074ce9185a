/*
 * Builds the app's navigation graph with Jetpack Navigation, starting at the person list and
 * linking it to a per-person gift screen, a calendar and a countdown. All screens share one
 * NavHostController, and each screen's callbacks push a route onto it or pop back with navigateUp.
 */
package com.example.giftly.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.giftly.ui.theme.calendar.CalendarScreen
import com.example.giftly.ui.theme.calendar.CountdownScreen
import com.example.giftly.ui.theme.gifts.GiftScreen
import com.example.giftly.ui.theme.gifts.GiftViewModel
import com.example.giftly.ui.theme.people.PersonScreen
import com.example.giftly.ui.theme.people.PersonViewModel

@Composable
fun GiftlyApp(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController()
) {
    NavHost(
        navController = navController,
        startDestination = Routes.Person.route,
        modifier = modifier
    ) {
        composable(route = Routes.Person.route) {
            // viewModel() scopes each instance to this back stack entry, so it survives
            // recomposition while the entry stays on the stack.
            val personViewModel: PersonViewModel = viewModel(
                factory = AppViewModelProvider.Factory
            )
            val giftViewModel: GiftViewModel = viewModel(
                factory = AppViewModelProvider.Factory
            )

            // Choosing person 7 navigates to "gifts/7", which the NavHost matches against the gift
            // route to fill in personId.
            PersonScreen(modifier, personViewModel,
                { personId ->
                    navController.navigate("gifts/$personId")
                },
                { navController.navigate(Routes.Calendar.route) },
                { navController.navigate(Routes.Calendar.route) }
            )
        }
        // personId is parsed as an Int from the path; if the arguments bundle is null, the screen
        // receives 0.
        composable(
            route = Routes.Gift.route,
            arguments = listOf(navArgument("personId") { type = NavType.IntType })
        ) { backStackEntry ->
            val personId = backStackEntry.arguments?.getInt("personId") ?: 0
            GiftScreen(
                personId = personId,
                onNavigateBack = { navController.navigateUp() }
            )
        }
        composable(route = Routes.Calendar.route) {
            // Both of the first two callbacks push a new person entry rather than popping back to
            // an existing one.
            CalendarScreen(modifier,
                { navController.navigate(Routes.Person.route) },
                { navController.navigate(Routes.Person.route) },
                { navController.navigate(Routes.Countdown.route) }
            )
        }
        composable(route = Routes.Countdown.route) {
            // navigateUp pops this entry, returning to whichever screen opened the countdown.
            CountdownScreen(
                modifier,
                onBack = { navController.navigateUp() }
            )
        }
    }
}
